/*
 * Per-target yearly table: for each month, each quarter and the whole year it holds an amount, a
 * finished amount and a finish-percent String, alongside ID, name, owner and unit Strings. Nothing
 * here computes anything, so the quarter and year fields are not derived from the monthly ones and
 * must be filled in on their own.
 */
package com.fenvoza.eve.model;

public class UserTargetStatistics {
    public String DimensionalityID; // 主目标ID
    public String DimensionalityName; // 主目标名称
    public String TargetGroup; // 目标所有人ID
    public String TargetBy; // 目标所有人名称

    public String Unit; // 单位

    /**
     * Amounts are ints, so fractional values cannot be stored.
     */
    public int JanuaryAmount;
    public int FebruaryAmount;
    public int MarchAmount;
    public int AprilAmount;
    public int MayAmount;
    public int JuneAmount;
    public int JulyAmount;
    public int AugustAmount;
    public int SeptemberAmount;
    public int OctoberAmount;
    public int NovemberAmount;
    public int DecemberAmount;

    public int FirstQuarterAmount;
    public int SecondQuarterAmount;
    public int ThirdQuarterAmount;
    public int FourthQuarterAmount;

    public int YearAmount;

    /**
     * Percentages are preformatted Strings rather than numbers, so they are not recomputed from
     * the amounts.
     */
    public String JanuaryFinishPercentString;
    public String FebruaryFinishPercentString;
    public String MarchFinishPercentString;
    public String AprilFinishPercentString;
    public String MayFinishPercentString;
    public String JuneFinishPercentString;
    public String JulyFinishPercentString;
    public String AugustFinishPercentString;
    public String SeptemberFinishPercentString;
    public String OctoberFinishPercentString;
    public String NovemberFinishPercentString;
    public String DecemberFinishPercentString;

    public String FirstQuarterFinishPercentString;
    public String SecondQuarterFinishPercentString;
    public String ThirdQuarterFinishPercentString;
    public String FourthQuarterFinishPercentString;

    public String YearFinishPercentString;

    /**
     * Finished amounts match the plain amounts field for field, for example MarchFinishAmount
     * against MarchAmount.
     */
    public int JanuaryFinishAmount;
    public int FebruaryFinishAmount;
    public int MarchFinishAmount;
    public int AprilFinishAmount;
    public int MayFinishAmount;
    public int JuneFinishAmount;
    public int JulyFinishAmount;
    public int AugustFinishAmount;
    public int SeptemberFinishAmount;
    public int OctoberFinishAmount;
    public int NovemberFinishAmount;
    public int DecemberFinishAmount;

    public int FirstQuarterFinishAmount;
    public int SecondQuarterFinishAmount;
    public int ThirdQuarterFinishAmount;
    public int FourthQuarterFinishAmount;

    /**
     * Defaults to 0 when unset, like every int field here.
     */
    public int YearFinishAmount;
}
