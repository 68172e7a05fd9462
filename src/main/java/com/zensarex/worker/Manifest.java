/*
 * Groups three permission name strings as public constants in a nested permission class; it holds
 * no behavior or state.
 */
package com.zensarex.worker;

public final class Manifest
{
    public static final class permission
    {

        public static final String C2D_MESSAGE = "com.zensarex.worker.permission.C2D_MESSAGE";

        public static final String MESSAGE = "com.zensarex.worker.push.permission.MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.zensarex.worker.permission.MIPUSH_RECEIVE";

    }
}
