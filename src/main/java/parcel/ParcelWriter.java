/*
 * Writes fields into a Parcel, each led by a header int whose low 16 bits carry the caller's
 * typeId. Fixed-size values use a small header with their byte size in the high 16 bits.
 * Variable-size values set the high 16 bits to all ones, write a zero length placeholder and the
 * payload, then seek back to store the payload's byte count. An object is framed the same way:
 * call beginObjectHeader, write its fields, then pass the returned position to endObjectHeader.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Writes typed, length-prefixed fields into a {@link Parcel}. */
public class ParcelWriter {
  /**
   * Returns the position just after the length placeholder. Pass it to endObjectHeader once every
   * field of the object is written, which stores the byte count of all of them.
   */
  public static int beginObjectHeader(Parcel out) {
    return writeHeaderPlaceholder(out, 20293);
  }

  public static void endObjectHeader(Parcel out, int start) {
    backfillLength(out, start);
  }

  public static void writeBoolean(Parcel out, int typeId, boolean value) {
    // The header packs size 4 above the key. For typeId 3 it is 3 | (4 << 16) = 0x00040003.
    writeSmallHeader(out, typeId, 4);
    out.writeInt(value ? 1 : 0);
  }

  public static void writeBundle(Parcel out, int typeId, Bundle b, boolean preserveEmpty) {
    int start;
    // As in every nullable writer here, a null value writes nothing unless preserveEmpty is set.
    // In that case a header with size 0 records the field as present but empty.
    if (b == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      out.writeBundle(b);
      backfillLength(out, start);
    }
  }

  public static void writeBinder(Parcel out, int typeId, IBinder b, boolean preserveEmpty) {
    int start;
    if (b == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      out.writeStrongBinder(b);
      backfillLength(out, start);
    }
  }


  public static void writeInt(Parcel out, int typeId, int value) {
    writeSmallHeader(out, typeId, 4);
    out.writeInt(value);
  }

  public static void writeIntArray(Parcel out, int typeId, int[] values,
      boolean preserveEmpty) {
    int start;
    if (values == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      out.writeIntArray(values);
      backfillLength(out, start);
    }
  }


  public static void writeLong(Parcel out, int typeId, long value) {
    writeSmallHeader(out, typeId, 8);
    out.writeLong(value);
  }

  public static void writeParcelable(Parcel out, int typeId, Parcelable p, int parcelableFlags,
      boolean preserveEmpty) {
    int start;
    if (p == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      p.writeToParcel(out, parcelableFlags);
      backfillLength(out, start);
    }
  }

  public static void writeString(Parcel out, int typeId, String str, boolean preserveEmpty) {
    int start;
    if (str == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      out.writeString(str);
      backfillLength(out, start);
    }
  }

  public static void writeStringList(Parcel out, int typeId, List<String> list,
      boolean preserveEmpty) {
    int start;
    if (list == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      out.writeStringList(list);
      backfillLength(out, start);
    }
  }

  public static <T extends Parcelable> void writeParcelableArray(Parcel out, int typeId, T[] a,
      int parcelableFlags, boolean preserveEmpty) {
    int start;
    int count;
    if (a == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      count = a.length;
      // Writes the element count first, then each element. A null element is a single 0 int; any
      // other element is a length-prefixed payload from writeNestedParcelable.
      out.writeInt(count);
      for (Parcelable p : a) {
        if (p == null) {
          out.writeInt(0);
        } else {
          writeNestedParcelable(out, p, parcelableFlags);
        }
      }
      backfillLength(out, start);
    }
  }

  public static <T extends Parcelable> void writeParcelableList(Parcel out, int typeId,
      List<T> list, boolean preserveEmpty) {
    int start;
    int count;
    if (list == null) {
      if (preserveEmpty) {
        writeSmallHeader(out, typeId, 0);
      }
    } else {
      start = writeHeaderPlaceholder(out, typeId);
      count = list.size();
      out.writeInt(count);
      for (T p : list) {
        if (p == null) {
          out.writeInt(0);
        } else {
          // Unlike writeParcelableArray, list elements are written with flags 0 whatever the
          // caller uses elsewhere.
          writeNestedParcelable(out, p, 0);
        }
      }
      backfillLength(out, start);
    }
  }

  /**
   * Returns the position after the zero placeholder, which backfillLength finds again by stepping
   * 4 bytes back from it.
   */
  private static int writeHeaderPlaceholder(Parcel dest, int key) {
    dest.writeInt(key | 0xFFFF0000);  // NOT ANDed with 0xFFFF
    dest.writeInt(0);
    return dest.dataPosition();
  }

  private static void backfillLength(Parcel dest, int start) {
    int position = dest.dataPosition();
    // start - 4 is the placeholder written by writeHeaderPlaceholder. For example, start 108 and
    // end 140 store 32 at 104, then the position returns to 140 so later writes append.
    dest.setDataPosition(start - 4);
    dest.writeInt(position - start);
    dest.setDataPosition(position);
  }

  private static void writeSmallHeader(Parcel dest, int key, int size) {
    dest.writeInt(key | (size << 16));
  }

  private static void writeNestedParcelable(Parcel out, Parcelable p, int parcelableFlags) {
    int dataStart;
    int dataEnd;
    // Unlike the field headers, this prefix is a bare size int with no key.
    int headerPosition = out.dataPosition();
    // Placeholder, later overwritten with the payload size.
    out.writeInt(1);
    dataStart = out.dataPosition();
    p.writeToParcel(out, parcelableFlags);
    dataEnd = out.dataPosition();
    // Seeks back to replace the placeholder with the payload byte count, then returns to the end
    // so the next element follows it.
    out.setDataPosition(headerPosition);
    out.writeInt(dataEnd - dataStart);
    out.setDataPosition(dataEnd);
  }
}
