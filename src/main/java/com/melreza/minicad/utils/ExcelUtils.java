package com.melreza.minicad.utils;

import android.content.Context;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes measurement tables as Excel (.xls) files through JExcelApi: initExcel starts the file
 * with a header row, writeObjListToExcel adds the data rows under it.
 */
public class ExcelUtils {

    private static final String SHEET_NAME = "测量结果";
    private static final String ENCODING = "UTF-8";

    /**
     * Creates (or overwrites) the file with one sheet whose first row holds colName.
     */
    public static void initExcel(String fileName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            workbook = Workbook.createWorkbook(file, settings());
            WritableSheet sheet = workbook.createSheet(SHEET_NAME, 0);
            WritableFont font = new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
            WritableCellFormat headFormat = new WritableCellFormat(font);
            headFormat.setAlignment(Alignment.CENTRE);
            headFormat.setBackground(Colour.GREY_25_PERCENT);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col], headFormat));
                sheet.setColumnView(col, 20);
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * Appends the rows under the header of a file made by initExcel. Each element of objList is
     * one row, a List of cell texts. True when the file was written.
     */
    public static <T> boolean writeObjListToExcel(List<T> objList, String fileName, Context c) {
        if (objList == null || objList.isEmpty()) return false;
        WritableWorkbook writebook = null;
        Workbook workbook = null;
        try {
            File file = new File(fileName);
            workbook = Workbook.getWorkbook(file, settings());
            writebook = Workbook.createWorkbook(file, workbook, settings());
            WritableSheet sheet = writebook.getSheet(0);
            int firstRow = sheet.getRows();
            for (int row = 0; row < objList.size(); row++) {
                List<?> cells = (List<?>) objList.get(row);
                for (int col = 0; col < cells.size(); col++) {
                    Object value = cells.get(col);
                    sheet.addCell(new Label(col, firstRow + row, value == null ? "" : String.valueOf(value)));
                }
            }
            writebook.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(writebook);
            if (workbook != null) workbook.close();
        }
    }

    private static WorkbookSettings settings() {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding(ENCODING);
        return settings;
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook == null) return;
        try {
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
