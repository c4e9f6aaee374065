// Stand-in for the Baidu navigation SDK's route node, passed between activities as a Serializable.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/**
 * Holds no coordinates or name, unlike the SDK's node.
 */
public class BNRoutePlanNode implements Serializable {
}
