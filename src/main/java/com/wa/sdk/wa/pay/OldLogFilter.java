/*
 * Filename filter that accepts log files whose name, up to the first dot, parses with the given
 * format to a date strictly before the cutoff date.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

final class OldLogFilter implements FilenameFilter {

    private PurchaseLogger logger;
    private DateFormat format;
    private Date date;

    OldLogFilter(PurchaseLogger logger, DateFormat format, Date date) {
        this.logger = logger;
        this.format = format;
        this.date = date;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // For a name like yyyy-MM-dd.log, this keeps only the yyyy-MM-dd part.
        String dateText = name.substring(0, name.indexOf("."));
        try {
            Date fileDate = format.parse(dateText);
            // The parsed name is midnight of its day, so a file dated the cutoff's own calendar
            // day is accepted whenever the cutoff falls after midnight.
            return fileDate.before(date);
        } catch (ParseException e) {
            // Names that fail to parse are logged and rejected.
            LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
        }
        return false;
    }
}
