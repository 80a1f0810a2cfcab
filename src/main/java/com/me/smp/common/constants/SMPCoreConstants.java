/*
 * Declares no fields or methods; only the implicit constructor exists.
 */
package com.me.smp.common.constants;

public class SMPCoreConstants {
}
