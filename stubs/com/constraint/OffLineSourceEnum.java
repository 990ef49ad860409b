/*
 * Stand-in for the speech-scoring SDK, which no registry serves: the language of the offline
 * scoring resources.
 */
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN
}
