/*
 * Holds one FunctionEnum value, which is null until setFunctionEnum is called; there is no other
 * state.
 */
package com.melreza.minicad.pojo;

public class RecentFunction {
    private FunctionEnum functionEnum;

    public FunctionEnum getFunctionEnum() {
        return functionEnum;
    }

    public void setFunctionEnum(FunctionEnum functionEnum) {
        this.functionEnum = functionEnum;
    }
}
