/*
 * Lists the deploy environments and turns a stored ordinal back into one, using UNKNOWN for null
 * or out-of-range values.
 */
package com.garlerel.env

enum class EnvEnum(val description: String){
    UNKNOWN("未知"),ENV_RELEASE("正式"),ENV_PRE("待发布"),ENV_TEST("测试");

    companion object {
        fun valueOf(value: Int?): EnvEnum =
            if (value == null || value < 0 || value >= values().size) UNKNOWN  else values()[value]
    }
}
