package com.youzan.cashier.support.core;

public enum WeightUnit {
    T, KG, G, MG;

    /**
     * The unit of a scale reading, in any case; null for an unknown one.
     */
    public static WeightUnit parse(String unit) {
        if (unit == null) {
            return null;
        }
        for (WeightUnit value : values()) {
            // Surrounding spaces and case are ignored, so " kg " gives KG. An empty string matches
            // no unit and gives null.
            if (value.name().equalsIgnoreCase(unit.trim())) {
                return value;
            }
        }
        return null;
    }
}
