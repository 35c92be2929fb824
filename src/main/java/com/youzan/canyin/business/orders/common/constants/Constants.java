/*
 * Groups fourteen nested interfaces under Constants; each one is empty, so none of them defines
 * any value, and anything referring to Constants gets no fields from them.
 */
package com.youzan.canyin.business.orders.common.constants;

public interface Constants {
    interface ResultCode {
    }

    interface RequestCode {
    }

    interface Extra {
    }

    interface Type {
    }

    interface TypeMapping {
    }

    interface Num {
    }

    interface UpdateType {
    }

    interface ActionType {
    }

    interface FoodOpType {
    }

    interface Format {
    }

    interface DiancanOrderStatus {
    }

    interface OrderStatus {
    }

    interface DeliveryAction {
    }

    interface DeliveryErrorCode {
    }
}
