/*
 * Turns a JSON call description from the JS bridge into a method object, or null when the input
 * does not fit. parseModel is the shared first step and gates both public methods. It accepts a
 * model only if its type list is non-empty with a first entry equal to String in any letter case,
 * and its argument list is non-empty. parseJsMethod then reads the first argument as JSON for a
 * JsMethod. parseJsMethodCompat wraps the model's method and first argument without parsing any
 * further.
 */
package com.youzan.fringe.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.util.Logger;

public final class JsMethodParser {

  private Gson gson = new Gson();

  @Nullable
  public JsMethod parseJsMethod(@NonNull String src) {
    JsMethodModel model = parseModel(src);

    if (model == null) {
      return null;
    } else {

      try {
        // The first argument is itself JSON. A null result, an empty name or a JsonSyntaxException
        // all end in null, and only the syntax error is logged.
        JsMethod method = gson.fromJson(model.args.get(0), JsMethod.class);
        if (method == null || TextUtils.isEmpty(method.name)) {
          return null;
        }
        return method;
      } catch (JsonSyntaxException e) {
        Logger.debug("JsMethodParser", "failed to parse new js method");
      }

      return null;
    }
  }

  @Nullable
  public JsMethodCompat parseJsMethodCompat(@NonNull String src) {
    JsMethodModel model = parseModel(src);

    return model == null ? null : new JsMethodCompat(model.method, model.args.get(0));
  }

  private JsMethodModel parseModel(@NonNull String src) {
    JsMethodModel model = gson.fromJson(src, JsMethodModel.class);
    // Types of "string" or "STRING" pass this check. Types of "int", or an empty args list, give
    // null, so callers can always read args.get(0).
    if (model == null || model.types == null || model.types.size() == 0
        || !model.types.get(0).equalsIgnoreCase("String")
        || model.args == null || model.args.size() == 0) {
      return null;
    } else {
      return model;
    }
  }

}
