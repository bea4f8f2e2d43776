/*
 * Binds to the magnetic card service at construction and starts reading for this app. readCard
 * re-checks the binder, rebinding if it is dead, and fetches raw bytes. It cuts a fixed slice from
 * them and decodes it as a bit stream of 5-bit values into characters from digitTable, taken after
 * a leading ';' up to '?' or an invalid value. Short buffers, failed calls and results under 4
 * characters give null.
 */
package com.renletro.device;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import com.renletro.b.PrinterApi;
import com.renletro.bizservice.WeiposService;
import com.renletro.carderror.CardException;
import com.renletro.magnetic.MagneticService;
import com.renletro.magnetic.MagneticServiceStub;

import java.util.Arrays;

final class MagneticReaderImpl implements PrinterApi {
   private WeiposSdk environment = (WeiposSdk)WeiposSdk.getInstance();
   private MagneticService magneticService;
   /**
    * Maps the low four bits of a 5-bit value to its character; decodeChar uses it only after the
    * parity check passes.
    */
   static final char[] digitTable = "0123456789:;<=>?".toCharArray();
   static final char[] symbolTable = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_".toCharArray();
   private static final byte[] parityTable = new byte[]{1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1};
   private static final byte[] shiftedParityTable = new byte[parityTable.length];

   static {
      for(int i = 0; i < parityTable.length; ++i) {
         shiftedParityTable[i] = (byte)(parityTable[i] << 4 | i);
      }

   }

   protected MagneticReaderImpl() throws CardException {
      if (this.environment.ensureConnected()) {
         this.initMagneticService();
      }

   }

   private void initMagneticService() {
      WeiposService service = this.environment.getServiceProxy();

      try {
         IBinder binder = service.getService("service_magnetic");
         if (binder != null) {
            this.magneticService = MagneticServiceStub.asInterface(binder);
            if (this.magneticService != null) {
               // Reading starts for this app's package as soon as the binder is obtained, both at
               // construction and on each rebind.
               this.magneticService.startReading(this.environment.getPackageName());
            }
         } else {
            this.environment.showError(String.format("不支持 %s能力！", "MagneticReader"));
         }
      } catch (RemoteException e) {
         e.printStackTrace();
         this.environment.showError(e.getMessage());
      }

   }

   /**
    * Before each read, a binder that is dead or fails to ping is dropped and the lookup repeated.
    * A second failure is only logged, leaving the service null so readRaw returns null.
    */
   private void checkMagneticService() {
      if (this.environment.ensureConnected()) {
         boolean alive = false;
         if (this.magneticService != null) {
            IBinder binder = this.magneticService.asBinder();
            if (binder.isBinderAlive() && binder.pingBinder()) {
               alive = true;
            }
         }

         if (!alive) {
            this.magneticService = null;
            this.initMagneticService();
            if (this.magneticService == null) {
               this.environment.logMissingService(this.getClass().getName());
            }
         }

      }
   }

   public byte[] readRaw() {
      this.checkMagneticService();
      if (this.magneticService != null) {
         try {
            return this.magneticService.readTrackData();
         } catch (DeadObjectException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   @Override
   public String readCard() {
      String result = null;
      byte[] buffer = this.readRaw();
      if (buffer != null) {
         result = decodeFromBuffer(buffer);
      }

      return result;
   }

   // the high nibble must carry the parity bit expected for the low nibble
   private static boolean hasValidParity(int shiftedValue) {
      return (shiftedValue >> 4) == parityTable[shiftedValue & 15];
   }

   /**
    * For 11 (binary 01011), parityTable[11] is 0 and the top bit is 0, so it decodes to ';'. 27
    * (binary 11011) fails the check and gives 0, which callers treat as invalid.
    */
   private static char decodeChar(int shiftedValue) {
      return hasValidParity(shiftedValue) ? digitTable[shiftedValue & 15] : 0;
   }

   /**
    * Returns the index where two consecutive bytes both equal value. It gives 0 both when no pair
    * exists and when the pair starts at 0, and decodeTrack rejects both alike.
    */
   private static int findDoubleByte(byte[] array, byte value) {
      for(int i = 0; i < array.length - 1; ++i) {
         if (array[i] == value && array[i + 1] == value) {
            return i;
         }
      }

      return 0;
   }

   // Reads 5-bit characters from the bit stream, forwards or backwards depending on the bounds
   private static byte[] extractBits(byte[] src, int beginLastInclusive, int endLast) {
      // Bit k sits in byte k >> 3 at position 7 - (k & 7), most significant first, and the first
      // bit read becomes bit 0 of the value. Going forwards, value i takes bits begin + 5i up to
      // begin + 5i + 4, so reading bits 0 to 40 yields 8 values. Going backwards, bits are taken
      // downwards from begin - 1, and a final group of fewer than 5 bits is dropped.
      if (beginLastInclusive <= endLast) {
         byte[] toRead = new byte[(endLast - beginLastInclusive) / 5];

         for(int i = 0; i < toRead.length; ++i) {
            int offset = beginLastInclusive + i * 5;
            byte result = 0;

            for(int j = 0; j < 5; ++j) {
               result = (byte)(result | (src[offset + j >> 3] >> 7 - (offset + j & 7) & 1) << j);
            }

            toRead[i] = result;
         }

         return toRead;
      } else {
         byte[] toRead = new byte[(beginLastInclusive - endLast) / 5];

         for(int i = 0; i < toRead.length; ++i) {
            int offset = beginLastInclusive - i * 5;
            byte result = 0;

            for(int j = 0; j < 5; ++j) {
               result = (byte)(result | (src[offset - j - 1 >> 3] >> 7 - (offset - j - 1 & 7) & 1) << j);
            }

            toRead[i] = result;
         }

         return toRead;
      }
   }

   private static int decodedLength(byte[] src) {
      int ret = src.length;
      for(int i = 0; i < src.length; ++i) {
         if (decodeChar(src[i]) == 0) {
            ret = i;
            break;
         }
      }

      return ret;
   }

   private static void invertBytes(byte[] data) {
      for(int i = 0; i < data.length; ++i) {
         data[i] = (byte)(data[i] ^ 255);
      }

   }

   private static String decodeTrack(byte[] trackData) {
      // Only bytes before the first 0xFF pair are decoded; a pair at index 4 or below, or none at
      // all, gives null.
      int len = findDoubleByte(trackData, (byte)-1);
      if (len <= 4) {
         return null;
      }
      byte[] tmp = Arrays.copyOf(trackData, len);
      invertBytes(tmp);
      String trackDataString = "";

      // try every bit alignment when reading backwards and keep the longest result
      for(int i = 0; i < 8; ++i) {
         // Backward starts run from the last bit down by 0 to 7 bits; for 10 bytes that is bit 80
         // down to 73, yielding 16 down to 14 values.
         byte[] trackInfo = extractBits(tmp, tmp.length * 8 - i, 0);
         // The first value must decode to ';' and the second must be valid. The ';' is left out of
         // the text, which ends before '?' or the first invalid value.
         if (decodeChar(trackInfo[0]) == ';' && decodeChar(trackInfo[1]) != 0) {
            len = decodedLength(trackInfo);
            StringBuilder sb = new StringBuilder();

            for(int d = 1; d < len; ++d) {
               char ch = decodeChar(trackInfo[d]);
               if (ch == 0 || ch == '?') {
                  break;
               }

               sb.append(ch);
            }

            if (trackDataString.length() < sb.length()) {
               trackDataString = sb.toString();
            }
         }
      }

      if (trackDataString.length() <= 4) {
         // Tried only when the best backward result has 4 or fewer characters. If it starts with
         // ';', it replaces that result even when shorter.
         byte[] trackInfo = extractBits(tmp, 0, tmp.length * 8);
         if (decodeChar(trackInfo[0]) == ';' && decodeChar(trackInfo[1]) != 0) {
            len = decodedLength(trackInfo);
            StringBuilder sb = new StringBuilder();

            for(int d = 1; d < len; ++d) {
               char ch = decodeChar(trackInfo[d]);
               if (ch == 0 || ch == '?') {
                  break;
               }

               sb.append(ch);
            }

            System.out.println(sb);
            trackDataString = sb.toString();
         }
      }

      // A result under 4 characters becomes null, so a 4-character backward result survives when
      // the forward read does not start with ';'.
      if (trackDataString == null || trackDataString.length() < 4) {
         trackDataString = null;
      }

      return trackDataString;
   }

   private static String decodeFromBuffer(byte[] result) {
      // A buffer under 270 bytes gives null; otherwise only bytes 90 to 177, 88 in all, are
      // decoded.
      if (result.length < 270) {
         return null;
      } else {
         byte[] cut = Arrays.copyOfRange(result, 90, 178);
         return decodeTrack(cut);
      }
   }
}
