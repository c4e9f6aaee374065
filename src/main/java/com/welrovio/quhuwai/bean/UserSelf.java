/*
 * Serializable identity of one user: a numeric user_id plus nickname, notename and avatar strings.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

/**
 * @ClassName: UserSelf
 */
public class UserSelf implements Serializable
{
    public long user_id;
    public String nickname;
    public String notename;
    public String avatar;
}
