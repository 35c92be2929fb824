// Stand-in for the maker's unserved com.youzan.router library: marks a class that a route opens.
// The routes themselves are the manifest's intent-filters and Navigator's table.
package com.youzan.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Nav {
}
