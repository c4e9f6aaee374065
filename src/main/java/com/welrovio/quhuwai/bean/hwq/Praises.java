/*
 * Serializable pair of a long praise_item_id and an int praise_type.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;

/**
 * @ClassName: Praises
 */
public class Praises implements Serializable
{
    public long praise_item_id;
    public int praise_type;
}
