/*
 * Carries one praiseFlg value, kept as a String, in a Serializable holder.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

/**
 * @ClassName: PraiseResult
 */
public class PraiseResult implements Serializable
{
    public String praiseFlg;
}
