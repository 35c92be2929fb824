package com.youzan.canyin.business.team.entity;

import android.support.annotation.Keep;

import java.util.LinkedHashMap;

/**
 * The style settings of the shop's showcase page ("styleConfig"), read and posted back as they
 * came: the app edits none of its keys.
 */
@Keep
public class StyleConfigEntity extends LinkedHashMap<String, Object> {
}
