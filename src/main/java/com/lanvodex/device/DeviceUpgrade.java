/*
 * Checks a local git checkout against its remote branch and, when the latest commit dates differ,
 * records the remote date, fetches an upgrade script and starts a system service. tryUpgrade runs
 * git commands through ProcessExecutor, waits on them and reads their output through listeners;
 * upgradeLatest runs only when the dates differ.
 */
package com.lanvodex.device;

import com.lanvodex.Config;
import com.lanvodex.processexecutor.ProcessExecutor;
import com.lanvodex.processexecutor.ProcessExecutorListener;
import com.lanvodex.processexecutor.ProcessManagement;
import com.lanvodex.util.S3FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceUpgrade {

    /**
     * Updates the local git repository information and compares the latest local and remote commit dates
     * Starts the upgrade if they differ
     */
    public boolean tryUpgrade() throws IOException {

        // Refreshes the remote-tracking refs first so that the later origin/ lookup sees the
        // remote's current head; output and errors are only printed.
        ProcessExecutor updateExec = new ProcessExecutor("git --git-dir " + Config.controlFolderPath + ".git remote update", new ProcessExecutorListener() {
            @Override
            public void processOutputLines(String text) {

            }

            @Override
            public void processOutputString(String text) {
                System.out.println(text);
            }

            @Override
            public void processErrorLines(String text) {

            }

            @Override
            public void processErrorString(String text) {
                System.out.println(text);
            }

            @Override
            public void processRunning(AtomicBoolean processStatus) {

            }
        });
        ProcessManagement.startProcess(updateExec);
        // Blocks until the fetch ends; without this wait the date queries could read stale refs.
        updateExec.waitTillComplete();

        //finds the date of latest commit for local git repository
        GitDateListener localListener = new GitDateListener();
        //finds the date of latest commit for the remote git repository
        GitDateListener remoteListener = new GitDateListener();

        // With no ref, git show reports HEAD; --date=unix with %cd prints the committer date as
        // epoch seconds on one line.
        ProcessExecutor localExec = new ProcessExecutor("git --git-dir " + Config.controlFolderPath + ".git show --quiet --date=unix --format=%cd", localListener);
        ProcessExecutor remoteExec  = new ProcessExecutor("git --git-dir " + Config.controlFolderPath + ".git show --quiet --date=unix --format=%cd origin/" + Config.gitBranchName, remoteListener);

        // Both queries are started before either wait, so they may run at the same time; each
        // writes to its own listener.
        ProcessManagement.startProcess(localExec);
        ProcessManagement.startProcess(remoteExec);
        localExec.waitTillComplete();
        remoteExec.waitTillComplete();

        // Plain string equality decides: any difference in the two outputs leads to an upgrade,
        // whether the remote date is earlier or later.
        if (localListener.getDateString().equals(remoteListener.getDateString())) { //already on latest version
            return false;
        } else {
            upgradeLatest(remoteListener.getDateString());
            return true;
        }
    }

    private void upgradeLatest(String dateString) throws IOException {
        //appends the latest version date as given by the git command to release.txt
        String newVersionString = dateString + "\n";
        // CREATE plus APPEND makes the file if it is missing and otherwise adds one line per
        // upgrade, so the file keeps a list of remote dates.
        Files.write(Paths.get(Config.controlFolderPath + "release.txt"), newVersionString.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);

        S3FileUtil fileUtil = new S3FileUtil();
        String upgradeScriptPath = Config.streamFolderSavePath + "upgrade.sh";
        fileUtil.downloadFromS3Url(Config.s3UpgradeAPI, upgradeScriptPath);

        File upgradeScript = new File(upgradeScriptPath);
        upgradeScript.setExecutable(true);

        // No listener and no wait, so tryUpgrade returns true as soon as the service start command
        // is launched.
        ProcessExecutor proc = new ProcessExecutor("sudo systemctl start c3pUpgrade.service", null);
        ProcessManagement.startProcess(proc);
    }


    private class GitDateListener implements ProcessExecutorListener {

        private String dateString;

        @Override
        public void processOutputLines(String text) {

        }

        @Override
        public void processOutputString(String text) {
            // Keeps the last string delivered, which is the date text; it stays null if the
            // command gives no output.
            dateString = text;
        }

        @Override
        public void processErrorLines(String text) {

        }

        @Override
        public void processErrorString(String text) {
            System.out.println(text);
        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {

        }

        public String getDateString() {
            return dateString;
        }
    }
}
