/*
 * Pairs a model object with the float a chart plots for it; wrapAll maps a model list through a
 * Transform into wrappers, keeping the same order.
 */
package com.youzan.canyin.business.statistics.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 将用于构建图表的数据进行包装
 */
public class WrapperData<T> {
    public float value;
    public T data;

    public WrapperData() {

    }

    public WrapperData(float value, T data) {
        this.value = value;
        this.data = data;
    }

    /**
     * An empty collection yields an empty list; a null one throws NullPointerException.
     */
    public static <MODEL> List<WrapperData<MODEL>> wrapAll(Transform<MODEL> transform, List<MODEL> collection) {
        List<WrapperData<MODEL>> datum = new ArrayList<>();
        for (MODEL model : collection) {
            datum.add(new WrapperData<>(transform.computeValue(model), model));
        }
        return datum;
    }

    public interface Transform<M> {
        float computeValue(M v);
    }

}
