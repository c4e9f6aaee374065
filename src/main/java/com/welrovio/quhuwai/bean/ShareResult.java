/*
 * Bundles a UserSelf with a list of Shares; both of these element types are Serializable.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ShareResult
 */
public class ShareResult implements Serializable
{
    public UserSelf userSelf;
    public List<Shares> shares;
}
