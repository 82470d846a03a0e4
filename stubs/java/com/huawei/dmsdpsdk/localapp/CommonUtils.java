// Stand-in for Huawei's DMSDP SDK helper com.huawei.dmsdpsdk.localapp.CommonUtils, which Maven Central does not
// serve: masks an identifier before it is written to the log.
package com.huawei.dmsdpsdk.localapp;

public class CommonUtils {

    private static final int KEEP = 3;

    /**
     * The value with all but its first and last three characters replaced by '*' ("1234567890" gives
     * "123****890"); a value of six characters or fewer keeps only its first one. null gives "".
     */
    public static String anonymizeData(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        int length = data.length();
        StringBuilder sb = new StringBuilder(length);
        if (length <= 2 * KEEP) {
            sb.append(data.charAt(0));
            for (int i = 1; i < length; i++) {
                sb.append('*');
            }
            return sb.toString();
        }
        sb.append(data, 0, KEEP);
        for (int i = KEEP; i < length - KEEP; i++) {
            sb.append('*');
        }
        sb.append(data, length - KEEP, length);
        return sb.toString();
    }
}
