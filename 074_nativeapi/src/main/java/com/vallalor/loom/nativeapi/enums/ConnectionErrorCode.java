/*
 * Three constants; Jackson writes their lowercase names as they stand by default.
 */
package com.vallalor.loom.nativeapi.enums;

/**
 * Why a connection to a data source failed, as the connection dialogs show it.
 */
public enum ConnectionErrorCode {
    general,
    noDriver,
    badPassword
}
