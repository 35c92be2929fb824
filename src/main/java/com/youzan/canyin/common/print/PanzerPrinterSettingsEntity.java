/*
 * Serializable print settings whose no-argument constructor defaults to one copy and font size 1,
 * with logo printing, paper cutting and cash drawer opening all turned on.
 */
package com.youzan.canyin.common.print;

import java.io.Serializable;

public class PanzerPrinterSettingsEntity implements Serializable {

      /**
       * 打印份数。
       */
      public int copies;

      /**
       * 字体大小。
       */
      public int fontSize;

      /**
       * 打印 Logo（false：不打印，true：打印）。
       */
      public boolean printLogo;

      /**
       * 切刀（false：不切刀，true：切刀）。
       */
      public boolean cutPaper;

      /**
       * 开钱箱（false：不打开钱箱，true：打开钱箱）。
       */
      public boolean openCashDrawer;

      public PanzerPrinterSettingsEntity() {
            this.copies = 1;
            this.fontSize = 1;
            this.printLogo = true;
            this.cutPaper = true;
            this.openCashDrawer = true;
      }
}
