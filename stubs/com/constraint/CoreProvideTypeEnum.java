/*
 * Stand-in for the speech-scoring SDK, which no registry serves: where scoring is done. The
 * stand-in always scores on this machine.
 */
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}
