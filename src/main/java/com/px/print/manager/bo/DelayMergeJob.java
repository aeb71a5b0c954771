/*
 * Subclass of the library's DelayMerge that passes value, appId and weight straight to the parent
 * and overrides currentTimeMillis to read Clock.millis().
 */
package com.px.print.manager.bo;

import com.sankuai.sjst.print.receipt.collection.DelayMerge;

import unnamed.Clock;

public class DelayMergeJob<ID, T> extends DelayMerge {
  public DelayMergeJob(Object value, Object appId, int weight) {
    super(value, appId, weight);
  }

  @Override
  public long currentTimeMillis() {
    return Clock.millis();
  }
}
