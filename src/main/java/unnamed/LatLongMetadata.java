/*
 * Holds a latitude/longitude pair as a media3 Metadata entry, rejecting values outside ±90 and
 * ±180 degrees at construction; equality compares both floats exactly.
 */
package unnamed;

import androidx.media3.common.Metadata;

public final class LatLongMetadata implements Metadata.Entry {
   public final float latitude;
   public final float longitude;

   public LatLongMetadata(float latitude, float longitude) {
      Preconditions.checkArgument(latitude >= -90.0F && latitude <= 90.0F && longitude >= -180.0F && longitude <= 180.0F, "Invalid latitude or longitude");
      this.latitude = latitude;
      this.longitude = longitude;
   }

   public final boolean equals(Object other) {
      boolean equal = true;
      if (this == other) {
         return true;
      } else if (other == null || LatLongMetadata.class != other.getClass()) {
         return false;
      } else {
         LatLongMetadata that = (LatLongMetadata)other;
         // With != a NaN would never match, but the constructor's range check already rejects NaN
         // because every comparison with it is false.
         if (this.latitude != that.latitude || this.longitude != that.longitude) {
            equal = false;
         }

         return equal;
      }
   }

   public final int hashCode() {
      // Adding 0.0F turns -0.0 into 0.0, so zeros of either sign hash alike; the result is
      // (h(latitude) + 527) * 31 + h(longitude).
      return (Float.valueOf(this.latitude + 0.0F).hashCode() + 527) * 31 + Float.valueOf(this.longitude + 0.0F).hashCode();
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder("xyz: latitude=");
      builder.append(this.latitude);
      builder.append(", longitude=");
      builder.append(this.longitude);
      return builder.toString();
   }
}
