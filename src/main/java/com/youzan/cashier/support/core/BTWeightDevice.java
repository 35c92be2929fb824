/*
 * Reads weights from a Bluetooth scale by parsing each text line the shared BTConnection
 * publishes, and passes connection calls on to that connection. Each line is parsed into a value
 * and a unit. Lines that cannot be parsed, and negative readings, map to null.
 */
package com.youzan.cashier.support.core;

import com.youzan.cashier.support.utils.RxUtil;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public abstract class BTWeightDevice implements IConnection, IWeightDevice {

    /**
     * Tried first: a sign, optional spaces, a number and a unit.
     */
    private static final Pattern signedWeightPattern = Pattern.compile("[\\+|\\-]([\\s]*)([0-9]+)(\\.)?([0-9]+)([\\s]*)(KG|kg|MG|mg|G|g|t|T)");
    private static final Pattern weightPattern = Pattern.compile("([\\s]*)([0-9]+)(\\.)?([0-9]+)([\\s]*)(KG|kg|MG|mg|G|g|t|T)");
    private static final Pattern numberPattern = Pattern.compile("([0-9]+)(\\.)?([0-9]+)");
    private static final Pattern unitPattern = Pattern.compile("(KG|kg|MG|mg|G|g|t|T)");
    protected BTConnection connection;

    @Override
    public Observable<Weight> getWeight() {
        // Values come from observeLines, so only line-mode readings reach the parser.
        return connection.observeLines().map((String s) -> parseWeight(s)).compose(new RxUtil.SchedulerTransformer());
    }

    @Override
    public Observable<Integer> getStatus() {
        return Observable.fromCallable(this::queryStatus).compose(new RxUtil.SchedulerTransformer());
    }

    private Integer queryStatus() throws Exception {
        return isConnected() ? 0 : 1;
    }

    @Override
    public Observable connect() {
        return connection.connect();
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public String getAddress() {
        return connection.getAddress();
    }

    @Override
    public String getName() {
        return "BTWeightDevice";
    }

    private Weight parseWeight(String s) {
        Weight weight = null;
        try {
            Matcher signedWeightMatcher = signedWeightPattern.matcher(s);
            Matcher weightMatcher = weightPattern.matcher(s);
            Matcher numberMatcher = numberPattern.matcher(s);
            // Example: in "ST,+  1.25 kg" the signed pattern matches "+  1.25 kg"; the sign is
            // dropped and parseWeightValue returns 1.25 with the unit parsed from "kg". A group
            // starting with "-" leaves weight null.
            if (signedWeightMatcher.find()) {
                String group = signedWeightMatcher.group();
                if (!group.startsWith("-")) {
                    weight = parseWeightValue(group.substring(1));
                }
            } else if (weightMatcher.find()) {
                weight = parseWeightValue(weightMatcher.group());
            } else if (numberMatcher.find()) {
                weight = new Weight(new BigDecimal(numberMatcher.group()), WeightUnit.KG);
            }
        } catch (Exception e) {
            // Parse failures, such as a BigDecimal error, are logged, and the method returns null.
            e.printStackTrace();
        }
        return weight;
    }

    private Weight parseWeightValue(String s) {
        Weight weight = null;
        Matcher numberMatcher = numberPattern.matcher(s);
        Matcher unitMatcher = unitPattern.matcher(s);
        if (numberMatcher.find()) {
            String value = numberMatcher.group();
            // A unit that is missing, or that WeightUnit.parse returns null for, falls back to KG.
            WeightUnit unit = WeightUnit.parse(unitMatcher.find() ? unitMatcher.group() : null);
            if (unit == null) {
                unit = WeightUnit.KG;
            }
            weight = new Weight(new BigDecimal(value), unit);
        }
        return weight;
    }
}
