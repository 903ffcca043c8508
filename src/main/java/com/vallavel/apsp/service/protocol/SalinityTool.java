/*
 * Converts a conductivity reading to salinity with a fixed polynomial in the square root of the
 * conductivity ratio, then rounds the result to two decimals. getSalinity keeps no state of its
 * own; it reads only the static coefficients declared here.
 */
package com.vallavel.apsp.service.protocol;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SalinityTool {

    /**
     * Used with the fixed offset kt in the divisor of the correction term.
     */
    private static double temperatureCoefficient = 0.0162;      // 温度补偿系数;
    private static double primaryCoefficient0 = 0.0080;
    private static double primaryCoefficient1 = -0.1692;
    private static double primaryCoefficient2 = 25.3851;
    private static double primaryCoefficient3 = 14.0491;
    private static double primaryCoefficient4 = -7.0261;
    private static double primaryCoefficient5 = 2.7081;


    private static double tempCorrectionCoefficient0 = 0.0005;
    private static double tempCorrectionCoefficient1 = -0.0056;
    private static double tempCorrectionCoefficient2 = -0.0066;
    private static double tempCorrectionCoefficient3 = -0.0375;
    private static double tempCorrectionCoefficient4 = 0.0636;
    private static double tempCorrectionCoefficient5 = -0.0144;

    /**
     * The input is divided by this, so a reading equal to it gives rt = 1.
     */
    private static double standardConductivity = 53400D;       //标准海水电导率

    /**
     * 盐度计算
     */
    public static double getSalinity(double conductivity){

        // dat and rt hold the same ratio; a negative input makes the square roots NaN, and zero
        // input leaves only the constant terms.
        double dat = conductivity/standardConductivity;
        double rt = dat;
        // kt is fixed at 15, so the correction factor is always 15 / (1 + 0.0162 * 15) = 15 /
        // 1.243, about 12.07.
        double kt = 15;

        double k2 = (tempCorrectionCoefficient0 + tempCorrectionCoefficient1 * Math.sqrt(rt) + tempCorrectionCoefficient2 * rt
                    + tempCorrectionCoefficient3 * Math.sqrt(Math.pow(rt, 3)) + tempCorrectionCoefficient4 * Math.pow(rt, 2) + tempCorrectionCoefficient5 * Math.sqrt(Math.pow(rt, 5)))
                    * kt / (1 + temperatureCoefficient * kt);


        // Uses the same six powers of sqrt(rt) (0, 1/2, 1, 3/2, 2, 5/2) as k2 but with the primary
        // coefficients. At rt = 1 every power is 1, so stage1 = 34.955 and the correction
        // coefficients sum to 0, giving about 34.955 before rounding.
        double stage1 = primaryCoefficient0 + 0 + primaryCoefficient1 * Math.sqrt(rt) + primaryCoefficient2 * rt +primaryCoefficient3 * Math.sqrt(Math.pow(rt, 3))
                +primaryCoefficient4*Math.pow(rt, 2) + primaryCoefficient5*Math.sqrt(Math.pow(rt, 5));
        //盐度
        double ccyd = stage1+k2;

        //保留两位小数
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Locale.US forces a dot as the decimal separator so Double.parseDouble can read the text
        // back; this format-and-parse round trip is what cuts the value to two decimals.
        String format = df.format(ccyd);
        return Double.parseDouble(format);
    }

}
