package com.valdeto.desktop.common_module.common;

/**
 * The client builds of the product. Code picks the branch of the running build by comparing a
 * constant's type with 3, the type of this build (DeskIn).
 */
public enum EnumClientType {
    Client_ToC(1),
    Client_ToB(2),
    Client_ToDeskIn(3),
    Client_Deskin_ToB(4);

    private final int type;

    EnumClientType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
