/*
 * Turns a Parcel into one of fifteen object types, picked by the kind value that is fixed when the
 * creator is built: kinds 0 to 13 each map to one type, and any other kind maps to ExtendedStatus.
 * All branches except kind 10 work the same way. ParcelReader.readHeader gives an end position,
 * and a loop reads one int header per field and sends the field's low 16-bit id to a matching
 * ParcelReader call. After the loop, finishHeader is called with the end position and the
 * collected values go to the type's constructor. newArray uses kind to return a typed array of the
 * same type, so the two methods must stay in step.
 */
package app.nearby.parcel;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import common.NamedCount;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import reader.ParcelReader;
import state.ParcelState;
import status.ExtendedStatus;
import status.StatusDetails;

import java.util.ArrayList;

/**
 * One Creator class for several parcelable types. kind picks the type in both createFromParcel and
 * newArray, so the two switches must list the same kinds.
 */
public final class ParcelCreatorDispatcher implements Parcelable.Creator {
    // Selects which parcelable type this creator builds
    public final int kind;

    /**
     * A kind outside 0 to 13 falls to the default branches and builds ExtendedStatus.
     */
    public ParcelCreatorDispatcher(int kind) {
        // The field is final and set only here, so one instance always builds the same type for
        // every parcel and every array it is asked for.
        this.kind = kind;
    }

    /**
     * Each branch reads fields until dataPosition reaches the end position from readHeader, then
     * calls finishHeader with it. An absent field keeps the default set before the loop. A field
     * that appears twice keeps its last value.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Every case, including default, ends in a return, so control never falls out of this
        // switch and no case falls through into the next.
        switch (this.kind) {
            case 0:
                // Kind 0 builds TextParcel. readHeader must be called before anything else because
                // its result is the bound that stops the field loop. If it returns 40, fields are
                // read until dataPosition reaches 40.
                int textEnd = ParcelReader.readHeader(parcel);
                // The values before the loop are the results for absent fields: a null text and a
                // 0 index.
                String text = null;
                int textIndex = 0;
                while (parcel.dataPosition() < textEnd) {
                    // The header int is passed unchanged to whichever ParcelReader call handles
                    // the field. The loop only ends if that call moves dataPosition past the field
                    // body, so every branch, skips included, must consume the field.
                    int textHeader = parcel.readInt();
                    // The char cast keeps only the low 16 bits of the header as the field id. For
                    // example, header 0x00080002 gives id 2.
                    char textFieldId = (char) textHeader;
                    // Id 2 is tested first, and every id other than 3 is skipped, so the final
                    // else runs for id 3 only.
                    if (textFieldId == 2) {
                        textIndex = ParcelReader.readIntField(parcel, textHeader);
                    } else if (textFieldId != 3) {
                        // Ids this branch does not know are skipped, not rejected, so extra fields
                        // do not stop the read.
                        ParcelReader.skipField(parcel, textHeader);
                    } else {
                        text = ParcelReader.readString(parcel, textHeader);
                    }
                }
                // Runs only after the loop, with the same end position the loop tested.
                ParcelReader.finishHeader(parcel, textEnd);
                // The index from id 2 goes first and the text from id 3 second.
                return new TextParcel(textIndex, text);
            // Kind 1 builds ResultData from an int at id 2 (0 if absent) and a nested StatusInfo
            // at id 3.
            case 1:
                int resultEnd = ParcelReader.readHeader(parcel);
                StatusInfo statusInfo = null;
                int resultValue = 0;
                while (parcel.dataPosition() < resultEnd) {
                    int resultHeader = parcel.readInt();
                    char resultFieldId = (char) resultHeader;
                    if (resultFieldId == 2) {
                        resultValue = ParcelReader.readIntField(parcel, resultHeader);
                    } else if (resultFieldId != 3) {
                        ParcelReader.skipField(parcel, resultHeader);
                    } else {
                        // Field 3 is built with StatusInfo.CREATOR. It stays null if absent.
                        statusInfo = (StatusInfo) ParcelReader.readParcelable(parcel, resultHeader, StatusInfo.CREATOR);
                    }
                }
                ParcelReader.finishHeader(parcel, resultEnd);
                // The constructor order is id 2 then id 3, so the int comes before the nested
                // object.
                return new ResultData(resultValue, statusInfo);
            case 2:
                // Kind 2 builds SingleIntParcel from one int field. A parcel with no id 2 still
                // yields an object holding 0.
                int singleEnd = ParcelReader.readHeader(parcel);
                int singleValue = 0;
                while (parcel.dataPosition() < singleEnd) {
                    int singleHeader = parcel.readInt();
                    // Only id 2 is kept. Every other id is skipped.
                    if (((char) singleHeader) != 2) {
                        ParcelReader.skipField(parcel, singleHeader);
                    } else {
                        singleValue = ParcelReader.readIntField(parcel, singleHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, singleEnd);
                return new SingleIntParcel(singleValue);
            // Kind 3 builds SizedByteArrayParcel from two ints at ids 1 and 2 and a byte array at
            // id 3. The array stays null when id 3 is missing.
            case 3:
                int sizedEnd = ParcelReader.readHeader(parcel);
                int sizedFirst = 0;
                int sizedSecond = 0;
                byte[] sizedBytes = null;
                while (parcel.dataPosition() < sizedEnd) {
                    int sizedHeader = parcel.readInt();
                    char sizedFieldId = (char) sizedHeader;
                    // Ids 1 and 2 use the same int read, so the id alone decides which variable
                    // gets the value. For example, id 2 with value 7 sets sizedSecond to 7 and
                    // leaves sizedFirst at 0.
                    if (sizedFieldId == 1) {
                        sizedFirst = ParcelReader.readIntField(parcel, sizedHeader);
                    } else if (sizedFieldId == 2) {
                        sizedSecond = ParcelReader.readIntField(parcel, sizedHeader);
                    } else if (sizedFieldId != 3) {
                        ParcelReader.skipField(parcel, sizedHeader);
                    } else {
                        // The byte array is id 3 but comes first in the constructor call below.
                        sizedBytes = ParcelReader.readByteArray(parcel, sizedHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, sizedEnd);
                return new SizedByteArrayParcel(sizedBytes, sizedFirst, sizedSecond);
            case 4:
                // Kind 4 builds IntPair. Both ints default to 0, so a pair read from an empty body
                // is (0, 0).
                int pairEnd = ParcelReader.readHeader(parcel);
                int pairFirst = 0;
                int pairSecond = 0;
                while (parcel.dataPosition() < pairEnd) {
                    int pairHeader = parcel.readInt();
                    char pairFieldId = (char) pairHeader;
                    // Ids 2 and 3 are both ints. Swapping them swaps first and second.
                    if (pairFieldId == 2) {
                        pairFirst = ParcelReader.readIntField(parcel, pairHeader);
                    } else if (pairFieldId != 3) {
                        ParcelReader.skipField(parcel, pairHeader);
                    } else {
                        pairSecond = ParcelReader.readIntField(parcel, pairHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, pairEnd);
                return new IntPair(pairFirst, pairSecond);
            case 5:
                // Kind 5 builds TimedBatch from an int index at id 2, a long time at id 3 and a
                // typed list at id 4.
                int batchEnd = ParcelReader.readHeader(parcel);
                ArrayList batchEntries = null;
                long batchTime = 0;
                int batchIndex = 0;
                while (parcel.dataPosition() < batchEnd) {
                    int batchHeader = parcel.readInt();
                    char batchFieldId = (char) batchHeader;
                    if (batchFieldId == 2) {
                        batchIndex = ParcelReader.readIntField(parcel, batchHeader);
                    } else if (batchFieldId == 3) {
                        // Id 3 uses readLong, not readIntField, so the time keeps the full 64-bit
                        // range.
                        batchTime = ParcelReader.readLong(parcel, batchHeader);
                    } else if (batchFieldId != 4) {
                        ParcelReader.skipField(parcel, batchHeader);
                    } else {
                        // Entries are built with TimestampedEntry.CREATOR. The list stays null,
                        // not empty, when id 4 is absent.
                        batchEntries = ParcelReader.readTypedList(parcel, batchHeader, TimestampedEntry.CREATOR);
                    }
                }
                ParcelReader.finishHeader(parcel, batchEnd);
                // The constructor takes index, time and entries, matching ids 2, 3 and 4.
                return new TimedBatch(batchIndex, batchTime, batchEntries);
            case 6:
                // Kind 6 builds DetailRecord from seven ids. Strings and nested objects default to
                // null.
                int detailEnd = ParcelReader.readHeader(parcel);
                String detailFirst = null;
                String detailSecond = null;
                AddressInfo addressInfo = null;
                String detailFourth = null;
                String detailFifth = null;
                // detailValue is a boxed Float, so the record can carry "no value" as null. That
                // happens when id 6 is absent and also when it is present with size 0.
                Float detailValue = null;
                ListWithFlag listWithFlag = null;
                while (parcel.dataPosition() < detailEnd) {
                    int detailHeader = parcel.readInt();
                    // Unlike the if-chains in other branches, this switch is keyed on the same low
                    // 16-bit id, and the default label does the skip for unknown ids.
                    switch ((char) detailHeader) {
                        case 1:
                            detailFirst = ParcelReader.readString(parcel, detailHeader);
                            continue;
                        case 2:
                            detailSecond = ParcelReader.readString(parcel, detailHeader);
                            continue;
                        case 3:
                            addressInfo = (AddressInfo) ParcelReader.readParcelable(parcel, detailHeader, AddressInfo.CREATOR);
                            continue;
                        case 4:
                            detailFourth = ParcelReader.readString(parcel, detailHeader);
                            continue;
                        case 5:
                            detailFifth = ParcelReader.readString(parcel, detailHeader);
                            continue;
                        case 6:
                            // Id 6 is an optional float. Size 0 leaves detailValue null. Any other
                            // size goes through checkSize with 4 before readFloat.
                            int detailSize = ParcelReader.readSize(parcel, detailHeader);
                            if (detailSize == 0) {
                                detailValue = null;
                                // Here break and continue both return to the while loop, since
                                // they leave only the inner switch.
                                break;
                            } else {
                                ParcelReader.checkSize(parcel, detailSize, 4);
                                // Float.valueOf boxes the float read after the size check, so a
                                // present value is never null.
                                detailValue = Float.valueOf(parcel.readFloat());
                                continue;
                            }
                        case 7:
                            // Id 7 is a nested ListWithFlag built with its CREATOR. It stays null
                            // if the id is missing.
                            listWithFlag = (ListWithFlag) ParcelReader.readParcelable(parcel, detailHeader, ListWithFlag.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, detailHeader);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, detailEnd);
                // The arguments follow ids 1 to 7 in order.
                return new DetailRecord(detailFirst, detailSecond, addressInfo, detailFourth, detailFifth, detailValue, listWithFlag);
            case 7:
                // Kind 7 builds GroupRecord from an int index at id 1, a list of DetailRecord at
                // id 2 and an AddressInfo at id 3.
                int groupEnd = ParcelReader.readHeader(parcel);
                ArrayList groupRecords = null;
                int groupIndex = 0;
                AddressInfo groupAddress = null;
                while (parcel.dataPosition() < groupEnd) {
                    int groupHeader = parcel.readInt();
                    char groupFieldId = (char) groupHeader;
                    if (groupFieldId == 1) {
                        groupIndex = ParcelReader.readIntField(parcel, groupHeader);
                    } else if (groupFieldId == 2) {
                        // Each record is built with DetailRecord.CREATOR. The list is null when id
                        // 2 is absent.
                        groupRecords = ParcelReader.readTypedList(parcel, groupHeader, DetailRecord.CREATOR);
                    } else if (groupFieldId != 3) {
                        ParcelReader.skipField(parcel, groupHeader);
                    } else {
                        // The nested AddressInfo is read the same way as id 3 in kind 6, through
                        // AddressInfo.CREATOR, and defaults to null.
                        groupAddress = (AddressInfo) ParcelReader.readParcelable(parcel, groupHeader, AddressInfo.CREATOR);
                    }
                }
                ParcelReader.finishHeader(parcel, groupEnd);
                // The constructor order is index, records, address, matching ids 1, 2 and 3.
                return new GroupRecord(groupIndex, groupRecords, groupAddress);
            case 8:
                // Kind 8 builds ListWithFlag. When both ids are missing, the result has a null
                // list and a false flag.
                int listEnd = ParcelReader.readHeader(parcel);
                ArrayList listStrings = null;
                boolean listFlag = false;
                while (parcel.dataPosition() < listEnd) {
                    int listHeader = parcel.readInt();
                    char listFieldId = (char) listHeader;
                    if (listFieldId == 1) {
                        // Id 1 is the boolean and id 2 the string list. The constructor takes them
                        // in the opposite order.
                        listFlag = ParcelReader.readBoolean(parcel, listHeader);
                    } else if (listFieldId != 2) {
                        ParcelReader.skipField(parcel, listHeader);
                    } else {
                        // Id 2 is read with readStringList. A missing id 2 leaves the list null,
                        // not empty.
                        listStrings = ParcelReader.readStringList(parcel, listHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, listEnd);
                return new ListWithFlag(listStrings, listFlag);
            case 9:
                // Kind 9 builds IntFlagPair, with 0 and false as the defaults for absent ids.
                int flagPairEnd = ParcelReader.readHeader(parcel);
                boolean flagPairFlag = false;
                int flagPairValue = 0;
                while (parcel.dataPosition() < flagPairEnd) {
                    int flagPairHeader = parcel.readInt();
                    char flagPairFieldId = (char) flagPairHeader;
                    if (flagPairFieldId == 1) {
                        // Id 1 is the int and id 2 the boolean, matching the constructor order.
                        flagPairValue = ParcelReader.readIntField(parcel, flagPairHeader);
                    } else if (flagPairFieldId != 2) {
                        ParcelReader.skipField(parcel, flagPairHeader);
                    } else {
                        flagPairFlag = ParcelReader.readBoolean(parcel, flagPairHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, flagPairEnd);
                return new IntFlagPair(flagPairValue, flagPairFlag);
            case 10:
                // No header loop or skipping: the ParcelState constructor gets the parcel, then
                // the next int is stored as version. This layout is positional.
                ParcelState parcelState = new ParcelState(parcel);
                // The version read must come after the constructor, because both take from the
                // same parcel position in turn. Swapping the two lines would give version whatever
                // value the constructor expects first.
                parcelState.version = parcel.readInt();
                // There is no readHeader or finishHeader here, so no end position limits or checks
                // how much this branch reads.
                return parcelState;
            case 11:
                // Kind 11 builds NamedCount from a string at id 1 and an int at id 2, defaulting
                // to null and 0.
                int namedEnd = ParcelReader.readHeader(parcel);
                String namedText = null;
                int namedCount = 0;
                while (parcel.dataPosition() < namedEnd) {
                    int namedHeader = parcel.readInt();
                    char namedFieldId = (char) namedHeader;
                    if (namedFieldId == 1) {
                        namedText = ParcelReader.readString(parcel, namedHeader);
                    } else if (namedFieldId != 2) {
                        ParcelReader.skipField(parcel, namedHeader);
                    } else {
                        namedCount = ParcelReader.readIntField(parcel, namedHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, namedEnd);
                // The text is id 1 and the count is id 2.
                return new NamedCount(namedText, namedCount);
            case 12:
                // Kind 12 builds GoogleSignInAccount from twelve ids. Each local's name gives the
                // id it holds, except accountUri (id 6) and accountScopes (id 10).
                int accountEnd = ParcelReader.readHeader(parcel);
                int accountFirst = 0;
                String accountSecond = null;
                String accountThird = null;
                String accountFourth = null;
                String accountFifth = null;
                Uri accountUri = null;
                String accountSeventh = null;
                String accountNinth = null;
                ArrayList accountScopes = null;
                String accountEleventh = null;
                String accountTwelfth = null;
                // The long for id 8 is declared last among the locals. Its place in the call below
                // is set by the argument order, not by the declaration order.
                long accountEighth = 0;
                while (parcel.dataPosition() < accountEnd) {
                    int accountHeader = parcel.readInt();
                    // Cases 7, 9, 10, 11 and 12 end with break and the rest with continue. Both go
                    // back to the while test, so the mix does not change which fields are read.
                    switch ((char) accountHeader) {
                        case 1:
                            accountFirst = ParcelReader.readIntField(parcel, accountHeader);
                            continue;
                        case 2:
                            accountSecond = ParcelReader.readString(parcel, accountHeader);
                            continue;
                        case 3:
                            accountThird = ParcelReader.readString(parcel, accountHeader);
                            continue;
                        case 4:
                            accountFourth = ParcelReader.readString(parcel, accountHeader);
                            continue;
                        case 5:
                            accountFifth = ParcelReader.readString(parcel, accountHeader);
                            continue;
                        case 6:
                            // Id 6 is a Uri built with the platform Uri.CREATOR, and it stays null
                            // when absent.
                            accountUri = (Uri) ParcelReader.readParcelable(parcel, accountHeader, Uri.CREATOR);
                            continue;
                        case 7:
                            accountSeventh = ParcelReader.readString(parcel, accountHeader);
                            break;
                        case 8:
                            // Id 8 is the only long in this branch, so its default stays 0 unless
                            // the parcel carries it.
                            accountEighth = ParcelReader.readLong(parcel, accountHeader);
                            continue;
                        case 9:
                            accountNinth = ParcelReader.readString(parcel, accountHeader);
                            break;
                        case 10:
                            // Scopes are built with Scope.CREATOR. They stay null if id 10 is
                            // absent.
                            accountScopes = ParcelReader.readTypedList(parcel, accountHeader, Scope.CREATOR);
                            break;
                        case 11:
                            accountEleventh = ParcelReader.readString(parcel, accountHeader);
                            break;
                        case 12:
                            accountTwelfth = ParcelReader.readString(parcel, accountHeader);
                            break;
                        default:
                            ParcelReader.skipField(parcel, accountHeader);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, accountEnd);
                // The arguments follow ids 1 to 12, so the long from id 8 sits between the strings
                // from ids 7 and 9.
                return new GoogleSignInAccount(accountFirst, accountSecond, accountThird, accountFourth, accountFifth, accountUri, accountSeventh, accountEighth, accountNinth, accountScopes, accountEleventh, accountTwelfth);
            case 13:
                // Kind 13 builds StatusDetails from two ints, a PendingIntent, a string and an
                // optional Integer.
                int statusEnd = ParcelReader.readHeader(parcel);
                PendingIntent pendingIntent = null;
                String statusText = null;
                // statusOptional is a boxed Integer, so its result is null both when id 5 is
                // absent and when id 5 has size 0. The two cases cannot be told apart afterwards.
                Integer statusOptional = null;
                int statusFirst = 0;
                int statusSecond = 0;
                while (parcel.dataPosition() < statusEnd) {
                    int statusHeader = parcel.readInt();
                    char statusFieldId = (char) statusHeader;
                    // This nested chain matches ids 1 to 5. Any other id is skipped.
                    if (statusFieldId != 1) {
                        if (statusFieldId != 2) {
                            if (statusFieldId != 3) {
                                if (statusFieldId != 4) {
                                    if (statusFieldId != 5) {
                                        ParcelReader.skipField(parcel, statusHeader);
                                    } else {
                                        // Id 5 is an optional Integer. Size 0 leaves it null,
                                        // otherwise checkSize is called with 4 before readInt.
                                        int statusSize = ParcelReader.readSize(parcel, statusHeader);
                                        if (statusSize == 0) {
                                            statusOptional = null;
                                        } else {
                                            ParcelReader.checkSize(parcel, statusSize, 4);
                                            statusOptional = Integer.valueOf(parcel.readInt());
                                        }
                                    }
                                } else {
                                    statusText = ParcelReader.readString(parcel, statusHeader);
                                }
                            } else {
                                // Id 3 is read with the platform PendingIntent.CREATOR and
                                // defaults to null.
                                pendingIntent = (PendingIntent) ParcelReader.readParcelable(parcel, statusHeader, PendingIntent.CREATOR);
                            }
                        } else {
                            // Ids 1 and 2 are both read with readIntField. Here id 2 fills
                            // statusSecond and id 1 fills statusFirst, the reverse of the nesting
                            // order.
                            statusSecond = ParcelReader.readIntField(parcel, statusHeader);
                        }
                    } else {
                        statusFirst = ParcelReader.readIntField(parcel, statusHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, statusEnd);
                // The constructor takes ids 1, 2, 3, 4, 5 in that order.
                return new StatusDetails(statusFirst, statusSecond, pendingIntent, statusText, statusOptional);
            default:
                // Every kind outside 0 to 13, negative values included, lands here and reads
                // ExtendedStatus from ids 1 to 4.
                int extendedEnd = ParcelReader.readHeader(parcel);
                int extendedInt = 0;
                String extendedText = null;
                // -1 is the result when id 3 is absent, unlike the 0 defaults in the other
                // branches.
                long extendedLong = -1;
                // The flag at id 4 defaults to false when absent.
                boolean extendedFlag = false;
                while (parcel.dataPosition() < extendedEnd) {
                    int extendedHeader = parcel.readInt();
                    char extendedFieldId = (char) extendedHeader;
                    if (extendedFieldId != 1) {
                        if (extendedFieldId != 2) {
                            if (extendedFieldId != 3) {
                                if (extendedFieldId != 4) {
                                    ParcelReader.skipField(parcel, extendedHeader);
                                } else {
                                    extendedFlag = ParcelReader.readBoolean(parcel, extendedHeader);
                                }
                            } else {
                                // Only a present id 3 replaces the -1 default. A parcel that
                                // carries id 3 with value -1 gives the same result as one that
                                // leaves it out.
                                extendedLong = ParcelReader.readLong(parcel, extendedHeader);
                            }
                        } else {
                            extendedInt = ParcelReader.readIntField(parcel, extendedHeader);
                        }
                    } else {
                        extendedText = ParcelReader.readString(parcel, extendedHeader);
                    }
                }
                ParcelReader.finishHeader(parcel, extendedEnd);
                // The constructor order is long, text, int, flag, which differs from id order 1
                // text, 2 int, 3 long, 4 flag.
                return new ExtendedStatus(extendedLong, extendedText, extendedInt, extendedFlag);
        }
    }

    /**
     * The requested size goes straight to the array allocation. Size 0 gives an empty array, and a
     * negative size makes Java throw NegativeArraySizeException.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // This must map the same kinds as createFromParcel, with the default again giving
        // ExtendedStatus.
        switch (this.kind) {
            // Each array type here must be the same class the matching createFromParcel branch
            // returns for that kind.
            case 0:
                return new TextParcel[size];
            case 1:
                return new ResultData[size];
            case 2:
                return new SingleIntParcel[size];
            case 3:
                return new SizedByteArrayParcel[size];
            case 4:
                return new IntPair[size];
            case 5:
                return new TimedBatch[size];
            case 6:
                return new DetailRecord[size];
            case 7:
                return new GroupRecord[size];
            case 8:
                return new ListWithFlag[size];
            case 9:
                return new IntFlagPair[size];
            case 10:
                // Kind 10 gets a ParcelState array like the others, even though its
                // createFromParcel branch reads positionally instead of through a header loop.
                return new ParcelState[size];
            case 11:
                return new NamedCount[size];
            case 12:
                // The GoogleSignInAccount array for kind 12 matches the object built from ids 1 to
                // 12 above.
                return new GoogleSignInAccount[size];
            case 13:
                return new StatusDetails[size];
            default:
                // Any kind outside 0 to 13 gets an ExtendedStatus array, matching the default
                // branch that reads ids 1 to 4.
                return new ExtendedStatus[size];
        }
    }
}
