/*
 * Memberless marker type; extending Serializable lets markers be serialized with objects that hold
 * them.
 */
package com.sankuai.print.log;

import java.io.Serializable;

public interface Marker extends Serializable {
}
