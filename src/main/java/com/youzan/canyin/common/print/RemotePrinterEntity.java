/*
 * Serializable record of a network printer with public fields and four query methods. Three of
 * them test whether one code appears in supportTypes; the fourth treats any status other than 0 as
 * available.
 */
package com.youzan.canyin.common.print;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络打印机的实体。
 */
@Keep
public class RemotePrinterEntity implements Serializable {

      /**
       * 主键。
       */
      public int printerId;

      /**
       * 打印机编码。
       */
      public String deviceKey;

      /**
       * 打印机删除标记。
       */
      public String isDeleted;

      /**
       * 门店id。
       */
      public String kdtId;

      /**
       * 品牌。
       */
      public int printerVariety;

      /**
       * 打印机型号。
       */
      public String deviceNo;

      /**
       * 打印机名称。
       */
      public String deviceName;

      /**
       * 显示类型。
       */
      public int showType;

      /**
       * 支持类型。
       */
      public int[] supportTypes;

      /**
       * 可用状态。 0：不可用。
       */
      public int status;

      /**
       * 系统商重复打印份数。
       */
      public int printTimes;

      /**
       * 创建用户。
       */
      public String createdUid;

      /**
       * 更新用户。
       */
      public String updatedUid;


      /**
       * Boxes every element of supportTypes into a list and checks for the value 1. A null
       * supportTypes throws NullPointerException, and an empty array gives false.
       */
      public boolean supportWaimai() {
            List<Integer> list = new ArrayList<>();

            for (int supportType : supportTypes) {
                  list.add(supportType);
            }

            return list.contains(1);
      }

      /**
       * Same scan as supportWaimai, looking for the value 2.
       */
      public boolean supportEatin() {
            List<Integer> list = new ArrayList<>();

            for (int supportType : supportTypes) {
                  list.add(supportType);
            }

            return list.contains(2);
      }

      /**
       * Same scan, looking for 3; an array such as {1, 3} makes this true and supportEatin false.
       */
      public boolean supportScanQr() {
            List<Integer> list = new ArrayList<>();

            for (int supportType : supportTypes) {
                  list.add(supportType);
            }

            return list.contains(3);
      }

      /**
       * Status -1 or 2 also counts as available; only exactly 0 does not.
       */
      public boolean isAvailable() {
            return this.status != 0;
      }
}
