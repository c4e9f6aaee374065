/*
 * Serializable grouping of a PraiseList list and a DiscussList list.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PyqDiscussBean
 */
public class PyqDiscussBean implements Serializable
{
    public List<PraiseList> praiseList;
    public List<DiscussList> discussList;
}
