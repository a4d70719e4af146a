/*
 * Wraps a single list of fixed course items of type T, which stays null until setFixedModel stores
 * a reference.
 */
package com.torbeno.zhaowj.entity;

import java.util.List;

/**
 * 固定课列表的包装
 *
 * @param <T> 固定课类型
 */
public class FixedPoint<T> {


    private List<T> FixedModel = null;


    public List<T> getFixedModel() {
        return FixedModel;
    }

    public void setFixedModel(List<T> fixedModel) {
        FixedModel = fixedModel;
    }
}
