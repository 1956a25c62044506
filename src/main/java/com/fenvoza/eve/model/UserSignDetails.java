package com.fenvoza.eve.model;

import java.io.Serializable;

public class UserSignDetails  implements Serializable {
    public String CurrentTime; // 时间
    public String CurrentDate; // 日期
    public String CurrentWeek; // 星期
    public String UserName; // 签到人
    public String Url; // 头像
    /**
     * A primitive int, so it reads 0 when unset.
     */
    public int SignCount; // 第几个
}
