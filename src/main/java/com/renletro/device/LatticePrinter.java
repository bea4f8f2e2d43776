/*
 * Adapts PrinterBase to the lattice printer. It names its service and turns text printing and
 * submit into remote calls on printerService. Failures are reported through sendError with code 0
 * instead of being thrown.
 */
package com.renletro.device;

import android.os.DeadObjectException;
import android.os.RemoteException;
import com.renletro.api.Alignment;
import com.renletro.b.CardInfo;
import com.renletro.api.FontSize;
import com.renletro.api.FontStyle;
import com.renletro.carderror.CardException;

final class LatticePrinter extends PrinterBase implements CardInfo {
   LatticePrinter() throws CardException {
   }

   @Override
   String getServiceName() {
      return "service_lattice_print";
   }

   @Override
   public void printText(String text, FontSize size, Alignment alignment, FontStyle font) {
      if (text == null) {
         this.sendError(0, "打印内容为空！ ");
      } else {
         this.ensureConnected();
         if (this.printerService != null) {
            try {
               // Font size, alignment and style are sent as enum ordinals, so reordering those
               // enums changes what the service receives. None of them may be null.
               this.printerService.printText(text, size.ordinal(), alignment.ordinal(), font.ordinal(), 0);
            } catch (DeadObjectException e) {
               e.printStackTrace();
               this.sendError(0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (Exception e) {
               e.printStackTrace();
               this.sendError(0, "调用函数printText异常！ " + e.getMessage());
            }
         }

      }
   }

   @Override
   public void submitPrint() {
      this.ensureConnected();
      if (this.printerService != null) {
         try {
            // A null printerService makes this a no-op, with no error reported.
            this.printerService.flush();
         } catch (DeadObjectException e) {
            e.printStackTrace();
            this.sendError(0, "服务异常，请稍后调用！ " + e.getMessage());
         } catch (RemoteException e) {
            e.printStackTrace();
            this.sendError(0, "调用函数submitPrint异常！ " + e.getMessage());
         }
      }

   }
}
