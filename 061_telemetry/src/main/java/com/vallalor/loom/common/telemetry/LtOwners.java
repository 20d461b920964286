/*
 * Declares a plain enum whose constants carry no fields, constructors or custom methods.
 */
package com.vallalor.loom.common.telemetry;

public enum LtOwners {
    ABraunstein,
    BMerha,
    EHaynes,
    JXie,
    KLittle,
    MDodson,
    MGoncalves,
    MHunter,
    MKaur,
    MKetama,
    RCairnes,
    Sahe,
    SKavindpadi,
    SOsborn,
    YShoukry,
    Wechen,
    JMao,
    DBergeson
}
