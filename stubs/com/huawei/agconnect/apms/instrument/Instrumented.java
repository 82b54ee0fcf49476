// Stand-in for Huawei AGConnect APMS's @Instrumented marker (Huawei's SDK is not served).
package com.huawei.agconnect.apms.instrument;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Instrumented {
}
