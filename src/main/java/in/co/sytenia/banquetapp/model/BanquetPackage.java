/*
 * A package offered by a banquet. It is Parcelable so it can travel in an Intent or Bundle, and
 * the selected flag can be changed after creation.
 */
package in.co.sytenia.banquetapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BanquetPackage implements Parcelable {

    private int id;
    private String name;
    private String subHeading;
    private double price;
    private String content;
    private int banquetId;
    private boolean selected;

    public BanquetPackage(int id, String name, String subHeading, double price, String content, int banquetId, boolean selected) {
        this.id = id;
        this.name = name;
        this.subHeading = subHeading;
        this.price = price;
        this.content = content;
        this.banquetId = banquetId;
        this.selected = selected;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, or the values are
     * misread.
     */
    protected BanquetPackage(Parcel in) {
        id = in.readInt();
        name = in.readString();
        subHeading = in.readString();
        price = in.readDouble();
        content = in.readString();
        banquetId = in.readInt();
        // The flag travels as one byte: nonzero reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<BanquetPackage> CREATOR = new Creator<BanquetPackage>() {
        @Override
        public BanquetPackage createFromParcel(Parcel in) {
            return new BanquetPackage(in);
        }

        @Override
        public BanquetPackage[] newArray(int size) {
            return new BanquetPackage[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public double getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    /**
     * The only setter; every other field is fixed at construction.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(subHeading);
        dest.writeDouble(price);
        dest.writeString(content);
        dest.writeInt(banquetId);
        // Written as 1 or 0 because Parcel here stores the flag as a byte.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
