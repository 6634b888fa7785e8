/*
 * Keeps a local copy of the slicing server's base printer models and serves it. init must run
 * first because it sets the static DAO that both getters use. It fetches the list over HTTP and
 * replaces the stored table; the getters then read all rows or one row by name.
 */
package com.lanvodex.printer;

import com.lanvodex.Config;
import com.lanvodex.exceptions.UnsuccessfulResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kong.unirest.HttpResponse;
import kong.unirest.Unirest;

public class PrinterInfoService {
    private static Dao<PrinterInfo, String> printerInfoDao;

    public static void init(ConnectionSource connSrc) throws SQLException {
        printerInfoDao = DaoManager.createDao(connSrc, PrinterInfo.class);
        TableUtils.createTableIfNotExists(connSrc, PrinterInfo.class);

        HttpResponse<String> response = Unirest.get(Config.slicingServerHost + ":" + Config.slicingServerPort + "/getPrinterInfo/base/").asString();

        ArrayList<PrinterInfo> infos = new Gson().fromJson(response.getBody(), new TypeToken<ArrayList<PrinterInfo>>() {
        }.getType());
        // Gson returns null for an empty body, which ends here. The table is cleared only after
        // this check, so a failed fetch keeps the previous rows, while an empty JSON array passes
        // and leaves the table empty.
        if (!response.isSuccess() || infos == null) {
            throw new UnsuccessfulResponseException("No printer models from the slicing server (HTTP " + response.getStatus() + "), the stored ones are kept");
        }
        TableUtils.clearTable(connSrc, PrinterInfo.class);
        for (PrinterInfo info : infos) {
            printerInfoDao.createOrUpdate(info);
        }
    }

    public String getPrinterInfo() throws SQLException {
        QueryBuilder<PrinterInfo, String> queryBuilder = printerInfoDao.queryBuilder();
        List<PrinterInfo> printerInfos = queryBuilder.query();

        return new Gson().toJson(printerInfos);
    }

    /**
     * Returns null when no model has that name. printerName is the key, so at most one row can
     * match.
     */
    public PrinterInfo getPrinterInfo(String printerName) throws SQLException {
        QueryBuilder<PrinterInfo, String> queryBuilder = printerInfoDao.queryBuilder();
        queryBuilder.where().eq(PrinterInfo.COL_PRINTER_NAME, printerName);
        List<PrinterInfo> queryRes = queryBuilder.query();
        if (queryRes.isEmpty()) {
            return null;
        }

        return queryRes.get(0);
    }
}
