/*
 * Scale contract: getWeight streams readings, each a value with its unit.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import java.math.BigDecimal;

import rx.Observable;

public interface IWeightDevice extends IDevice {

    Observable<Weight> getWeight();


    /**
     * Fields and constructor are package-private, so only this package can create weights or read
     * their fields.
     */
    class Weight {

        BigDecimal value;
        WeightUnit unit;

        Weight(@NonNull BigDecimal value, @NonNull WeightUnit unit) {
            this.value = value;
            this.unit = unit;
        }
    }
}
