/*
 * A locality's id and name. It is Parcelable so FilterActivity can receive a list of them in an
 * Intent.
 */
package in.co.sytenia.banquetapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Locality implements Parcelable {

    private int id;
    private String name;

    public Locality(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the id first and then the name, the order writeToParcel writes them.
     */
    protected Locality(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<Locality> CREATOR = new Creator<Locality>() {
        @Override
        public Locality createFromParcel(Parcel in) {
            return new Locality(in);
        }

        @Override
        public Locality[] newArray(int size) {
            return new Locality[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Any change to these writes must change the reading constructor the same way.
        dest.writeString(name);
    }
}
