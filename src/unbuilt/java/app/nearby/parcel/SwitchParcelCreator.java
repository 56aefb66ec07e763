/*
 * Rebuilds the parcelable value types of this package from a Parcel and allocates arrays of them,
 * with one creator class serving every type through the kind number given at construction.
 * IntValueParcel, for one, declares such a creator with kind 25. createFromParcel reads one
 * object: readHeader yields an end position, then tagged fields follow. It fills locals in
 * whatever order the fields arrive and then calls the type's constructor. newArray uses the same
 * kind numbers, so the arrays it allocates match the objects createFromParcel builds.
 */
package app.nearby.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import static parcelio.ParcelReader.ensureAtEnd;
import static parcelio.ParcelReader.readBoolean;
import static parcelio.ParcelReader.readByteArray;
import static parcelio.ParcelReader.readHeader;
import static parcelio.ParcelReader.readInt;
import static parcelio.ParcelReader.readList;
import static parcelio.ParcelReader.readLong;
import static parcelio.ParcelReader.readParcelable;
import static parcelio.ParcelReader.readString;
import static parcelio.ParcelReader.readTypedArray;
import static parcelio.ParcelReader.readTypedList;
import static parcelio.ParcelReader.skipField;

import com.google.android.gms.wearable.AppTheme;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.Term;

import java.util.ArrayList;

/**
 * Shared creator for the parcelable types of this package; {@code kind} selects the type.
 */
public final class SwitchParcelCreator implements Parcelable.Creator {
    /**
     * Picks the branch in both createFromParcel and newArray. Kinds 0 to 28 map to specific
     * classes, and any other value, negative ones included, falls to the default branch that
     * builds ByteArrayParcel. The field is final, so a creator never changes the type it produces
     * after construction.
     */
    public final int kind;

    /**
     * No range check is made here; an out-of-range kind is accepted and later handled by the
     * default branches.
     */
    public SwitchParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Reads one object starting at the parcel's current position. Every branch takes the same
     * steps. readHeader gives an end position, and a loop reads one int header per field until
     * dataPosition reaches end. Known field numbers go to typed readers and the rest go to
     * skipField. ensureAtEnd is then called with the same end before the constructor runs. A field
     * that never appears keeps its default of 0, 0L, false or null, and a field that appears twice
     * keeps the last value read.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The switch is on this creator's kind, not on anything read from the parcel, so the
        // caller has to use the creator whose kind matches the data; otherwise the field numbers
        // are read against another branch's layout.
        switch (this.kind) {
            case 0: {
                // end is a data position returned by readHeader and is compared against
                // dataPosition in the loop below.
                int end = readHeader(parcel);
                AppTheme appTheme = null;
                int value = 0;
                // The loop ends once the position reaches or passes end, so fields beyond this
                // object's region are not read here.
                while (parcel.dataPosition() < end) {
                    // Each pass first takes this four-byte header; the reader called next receives
                    // the whole header value, not only the field number.
                    int header = parcel.readInt();
                    // The char cast keeps only the low 16 bits of the header as an unsigned field
                    // number. For example, a header of 0x00040002 gives field 2 here.
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        // Unknown field numbers are skipped rather than rejected, so a parcel with
                        // extra fields still decodes into the known ones.
                        skipField(parcel, header);
                    } else {
                        // The nested AppTheme is built by its own CREATOR; if field 3 is absent,
                        // appTheme stays null and is passed to ThemeData as null.
                        appTheme = (AppTheme) readParcelable(parcel, header, AppTheme.CREATOR);
                    }
                }
                // Called with the end from readHeader after the loop stops and before any object
                // is built; every branch below does the same.
                ensureAtEnd(parcel, end);
                // Arguments follow the constructor's order: the int from field 2, then the theme
                // from field 3.
                return new ThemeData(value, appTheme);
            }
            // Unlike kind 0, this layout numbers fields from 1. The int is field 1 and the boolean
            // is field 2, so a field 2 here is read as a boolean, not an int.
            case 1: {
                int end = readHeader(parcel);
                int value = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field != 2) {
                        skipField(parcel, header);
                    } else {
                        flag = readBoolean(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                // A parcel without field 2 yields flag false, and one without field 1 yields value
                // 0.
                return new CountFlagParcel(value, flag);
            }
            // Three tagged fields: an int at 2, a boolean at 3 and a typed array at 4 whose
            // elements come from ByteArrayParcel.CREATOR.
            case 2: {
                int end = readHeader(parcel);
                ByteArrayParcel[] byteArrayParcels = null;
                int value = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field == 3) {
                        flag = readBoolean(parcel, header);
                    } else if (field != 4) {
                        skipField(parcel, header);
                    } else {
                        // byteArrayParcels stays null, not an empty array, when field 4 is
                        // missing.
                        byteArrayParcels = (ByteArrayParcel[]) readTypedArray(parcel, header, ByteArrayParcel.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ItemArrayParcel(value, flag, byteArrayParcels);
            }
            // Same two-field shape as kind 0, but the object at field 3 comes from
            // CapabilityInfo.CREATOR and is wrapped in PayloadHolder.
            case 3: {
                int end = readHeader(parcel);
                CapabilityInfo capabilityInfo = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        capabilityInfo = (CapabilityInfo) readParcelable(parcel, header, CapabilityInfo.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new PayloadHolder(value, capabilityInfo);
            }
            // Field 3 holds a ParcelFileDescriptor read through the platform's own creator; kinds
            // 5 and 17 read their descriptor field with the same call.
            case 4: {
                int end = readHeader(parcel);
                ParcelFileDescriptor descriptor = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        descriptor = (ParcelFileDescriptor) readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                // descriptor is null when the parcel carried no field 3.
                return new FileDescriptorParcel(value, descriptor);
            }
            // Fields are the int at 2, the descriptor at 3 and the flag at 4, and the constructor
            // takes them in that same order.
            case 5: {
                int end = readHeader(parcel);
                int value = 0;
                ParcelFileDescriptor descriptor = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field == 3) {
                        descriptor = (ParcelFileDescriptor) readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    } else if (field != 4) {
                        skipField(parcel, header);
                    } else {
                        flag = readBoolean(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new FileFlagParcel(value, descriptor, flag);
            }
            // Kinds 6 and 8 read the same int-at-2, boolean-at-3 layout and differ only in the
            // class they build; kinds 1 and 22 hold the same two value types at fields 1 and 2
            // instead.
            case 6: {
                int end = readHeader(parcel);
                int value = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        flag = readBoolean(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new CountFlagHolder(value, flag);
            }
            // Two booleans: field 3 goes to the second constructor argument and field 4 to the
            // third, so swapping these reads would swap the flags.
            case 7: {
                int end = readHeader(parcel);
                int value = 0;
                boolean flag = false;
                boolean flag2 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field == 3) {
                        flag = readBoolean(parcel, header);
                    } else if (field != 4) {
                        skipField(parcel, header);
                    } else {
                        flag2 = readBoolean(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new DoubleFlagHolder(value, flag, flag2);
            }
            case 8: {
                int end = readHeader(parcel);
                int value = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        flag = readBoolean(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new FlagHolder(value, flag);
            }
            // Kinds 9, 14 and 20 share this int-at-2, string-at-3 layout; only the built class
            // differs.
            case 9: {
                int end = readHeader(parcel);
                String str = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        // str stays null if field 3 is missing.
                        str = readString(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new CodedMessage(value, str);
            }
            // A single ConnectionConfiguration at field 3; kind 11 reads that field as a typed
            // array instead.
            case 10: {
                int end = readHeader(parcel);
                ConnectionConfiguration connectionConfiguration = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        connectionConfiguration = (ConnectionConfiguration) readParcelable(parcel, header, ConnectionConfiguration.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ConnectionSettings(value, connectionConfiguration);
            }
            case 11: {
                int end = readHeader(parcel);
                ConnectionConfiguration[] connectionConfigurations = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        // connectionConfigurations remains null when field 3 is absent and is
                        // handed to ConnectionSettingsList as null.
                        connectionConfigurations = (ConnectionConfiguration[]) readTypedArray(parcel, header, ConnectionConfiguration.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ConnectionSettingsList(value, connectionConfigurations);
            }
            // Field 3 is read as a raw ArrayList whose elements come from NearbyNode.CREATOR;
            // NodeList receives null if field 3 is absent.
            case 12: {
                int end = readHeader(parcel);
                ArrayList list = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        list = readTypedList(parcel, header, NearbyNode.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new NodeList(value, list);
            }
            // A PeerInfo object at field 3 is wrapped, together with the int at field 2, in
            // ObjectHolderB.
            case 13: {
                int end = readHeader(parcel);
                PeerInfo peerInfo = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        peerInfo = (PeerInfo) readParcelable(parcel, header, PeerInfo.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ObjectHolderB(value, peerInfo);
            }
            case 14: {
                int end = readHeader(parcel);
                String str = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        str = readString(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new StringHolderB(value, str);
            }
            // Numbered from 1 like kind 1: the int is field 1 and a ByteArrayData object is field
            // 2.
            case 15: {
                int end = readHeader(parcel);
                ByteArrayData byteArrayData = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field != 2) {
                        skipField(parcel, header);
                    } else {
                        byteArrayData = (ByteArrayData) readParcelable(parcel, header, ByteArrayData.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ParcelableHolder(value, byteArrayData);
            }
            // Same numbering as kind 15, but field 2 is a typed list of ByteArrayData rather than
            // a single object.
            case 16: {
                int end = readHeader(parcel);
                ArrayList list = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field != 2) {
                        skipField(parcel, header);
                    } else {
                        list = readTypedList(parcel, header, ByteArrayData.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ParcelableListHolder(value, list);
            }
            // Same layout and reads as kind 4, building DescriptorHolderB instead.
            case 17: {
                int end = readHeader(parcel);
                ParcelFileDescriptor descriptor = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        descriptor = (ParcelFileDescriptor) readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new DescriptorHolderB(value, descriptor);
            }
            // Int at field 1 and two lists at fields 2 and 3; list goes to the second constructor
            // argument and list2 to the third.
            case 18: {
                int end = readHeader(parcel);
                ArrayList list = null;
                int value = 0;
                ArrayList list2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field == 2) {
                        // readList takes no creator here, unlike the readTypedList calls in kinds
                        // 12, 16 and 23.
                        list = readList(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        list2 = readList(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new TwoListHolder(value, list, list2);
            }
            // A single NearbyNode at field 3, where kind 12 reads a list of them.
            case 19: {
                int end = readHeader(parcel);
                NearbyNode nearbyNode = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        nearbyNode = (NearbyNode) readParcelable(parcel, header, NearbyNode.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ItemHolder(value, nearbyNode);
            }
            case 20: {
                int end = readHeader(parcel);
                String str = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        str = readString(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new StringHolderC(value, str);
            }
            // Two ints at fields 1 and 2 and a byte array at field 3, but the constructor takes
            // the bytes first. For fields 1=7 and 2=9 the call is ByteArrayHolder(bytes, 7, 9).
            case 21: {
                int end = readHeader(parcel);
                byte[] bytes = null;
                int value = 0;
                int value2 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field == 2) {
                        value2 = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        // bytes remains null, not an empty array, when field 3 is missing.
                        bytes = readByteArray(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ByteArrayHolder(bytes, value, value2);
            }
            // Same field numbering as kind 1, with the int at 1 and the boolean at 2, building
            // IntBooleanHolder.
            case 22: {
                int end = readHeader(parcel);
                int value = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field != 2) {
                        skipField(parcel, header);
                    } else {
                        flag = readBoolean(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new IntBooleanHolder(value, flag);
            }
            // A typed list of Term at field 2, with the int at field 1.
            case 23: {
                int end = readHeader(parcel);
                ArrayList list = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        value = readInt(parcel, header);
                    } else if (field != 2) {
                        skipField(parcel, header);
                    } else {
                        list = readTypedList(parcel, header, Term.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new TermListHolder(value, list);
            }
            // Field 1 is a string here and the ints sit at fields 2 and 3. The string goes first
            // in the constructor, so fields 1="a", 2=4 and 3=5 produce StringIntHolder("a", 4, 5).
            case 24: {
                int end = readHeader(parcel);
                int value = 0;
                String str = null;
                int value2 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        str = readString(parcel, header);
                    } else if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        value2 = readInt(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new StringIntHolder(str, value, value2);
            }
            // Matches what IntValueParcel.writeToParcel writes: the int at field 2. Any other
            // field is skipped, and a parcel without field 2 gives value 0.
            case 25: {
                int end = readHeader(parcel);
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The same low-16-bit cast is done inline here, so header 0x00040002 still
                    // compares equal to 2.
                    if ((char) header != 2) {
                        skipField(parcel, header);
                    } else {
                        value = readInt(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new IntValueParcel(value);
            }
            // A switch over the field number replaces the if chain with the same effect: strings
            // at 2 and 3, an int at 4, a boolean at 5, and everything else skipped.
            case 26: {
                int end = readHeader(parcel);
                int value = 0;
                String str = null;
                String str2 = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            str = readString(parcel, header);
                            break;
                        case 3:
                            str2 = readString(parcel, header);
                            break;
                        case 4:
                            value = readInt(parcel, header);
                            break;
                        case 5:
                            flag = readBoolean(parcel, header);
                            break;
                        default:
                            skipField(parcel, header);
                            break;
                    }
                }
                ensureAtEnd(parcel, end);
                // The int from field 4 comes first in the constructor, followed by the two strings
                // in field order and then the flag.
                return new NearbyNode(value, str, str2, flag);
            }
            // A ParcelablePayload object at field 3 beside the int at field 2, wrapped in
            // PayloadWrapper.
            case 27: {
                int end = readHeader(parcel);
                ParcelablePayload parcelablePayload = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        value = readInt(parcel, header);
                    } else if (field != 3) {
                        skipField(parcel, header);
                    } else {
                        parcelablePayload = (ParcelablePayload) readParcelable(parcel, header, ParcelablePayload.CREATOR);
                    }
                }
                ensureAtEnd(parcel, end);
                return new PayloadWrapper(value, parcelablePayload);
            }
            // The only branch that reads a long: strings at fields 2 and 3 and a long at field 4,
            // which defaults to 0L and is passed last to TimestampedEntry.
            case 28: {
                int end = readHeader(parcel);
                long timestamp = 0L;
                String str = null;
                String str2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        str = readString(parcel, header);
                    } else if (field == 3) {
                        str2 = readString(parcel, header);
                    } else if (field != 4) {
                        skipField(parcel, header);
                    } else {
                        timestamp = readLong(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new TimestampedEntry(str, str2, timestamp);
            }
            // Handles every kind outside 0 to 28. The layout is a single byte array at field 1,
            // and bytes stays null if that field is missing.
            default: {
                int end = readHeader(parcel);
                byte[] bytes = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((char) header != 1) {
                        skipField(parcel, header);
                    } else {
                        bytes = readByteArray(parcel, header);
                    }
                }
                ensureAtEnd(parcel, end);
                return new ByteArrayParcel(bytes);
            }
        }
    }

    /**
     * Allocates an array of size elements whose component type is the class createFromParcel
     * builds for the same kind. Every slot starts as null, and a negative size throws
     * NegativeArraySizeException as any Java array allocation does.
     */
    @Override
    public final Object[] newArray(int size) {
        // The case list mirrors createFromParcel one to one; a kind added there needs a matching
        // case here.
        switch (this.kind) {
            case 0:
                return new ThemeData[size];
            case 1:
                return new CountFlagParcel[size];
            case 2:
                return new ItemArrayParcel[size];
            case 3:
                return new PayloadHolder[size];
            case 4:
                return new FileDescriptorParcel[size];
            case 5:
                return new FileFlagParcel[size];
            case 6:
                return new CountFlagHolder[size];
            case 7:
                return new DoubleFlagHolder[size];
            case 8:
                return new FlagHolder[size];
            case 9:
                return new CodedMessage[size];
            case 10:
                return new ConnectionSettings[size];
            case 11:
                return new ConnectionSettingsList[size];
            case 12:
                return new NodeList[size];
            case 13:
                return new ObjectHolderB[size];
            case 14:
                return new StringHolderB[size];
            case 15:
                return new ParcelableHolder[size];
            case 16:
                return new ParcelableListHolder[size];
            case 17:
                return new DescriptorHolderB[size];
            case 18:
                return new TwoListHolder[size];
            case 19:
                return new ItemHolder[size];
            case 20:
                return new StringHolderC[size];
            case 21:
                return new ByteArrayHolder[size];
            case 22:
                return new IntBooleanHolder[size];
            case 23:
                return new TermListHolder[size];
            case 24:
                return new StringIntHolder[size];
            case 25:
                // Kind 25 is the kind that IntValueParcel's CREATOR is built with.
                return new IntValueParcel[size];
            case 26:
                return new NearbyNode[size];
            case 27:
                return new PayloadWrapper[size];
            case 28:
                return new TimestampedEntry[size];
            // Like the default branch of createFromParcel, every unlisted kind allocates
            // ByteArrayParcel arrays, so the two methods stay paired.
            default:
                return new ByteArrayParcel[size];
        }
    }
}
