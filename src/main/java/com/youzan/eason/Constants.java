package com.youzan.eason;

final class Constants {

    /** The segmentation key an event's label is sent under. */
    static final String LABEL_KEY = "label";

    /**
     * Never instantiated; the class only holds constants.
     */
    private Constants() {
    }
}
