/*
 * Downloads a URL into a local file on a background thread, showing progress and status through
 * the owning DownloadSIQS dialog's shared fields. startDownload confirms any overwrite, opens the
 * output file and starts a thread running run. The two sides signal through the dialog's state and
 * complete fields: run sets state 2 once connected and 4 on any I/O error, stops copying when
 * state becomes 3, and always leaves state at 5.
 */
package com.fendanex.qualcheck;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

class SiqsDownloader
  implements Runnable
{
  String url;
  File targetFile;
  URL sourceUrl;
  URLConnection connection;
  BufferedOutputStream output;
  final DownloadSIQS owner;

  SiqsDownloader(DownloadSIQS dialog)
  {
    this.owner = dialog;
  }

  public void startDownload(String targetUrl, String targetPath)
  {
    this.owner.complete = false;
    this.url = targetUrl;
    File file = new File(targetPath);

    if (file.exists()) {
      int result = JOptionPane.showConfirmDialog(this.owner.getRootPane(), String.format("%s already exists.\nDo you want to replace it?", file.getName()), "Confirm Overwrite", JOptionPane.YES_NO_OPTION);

      // Declining the overwrite sets state 0 and returns with complete still false.
      if (JOptionPane.YES_OPTION != result) {
        this.owner.state = 0;
        return;
      }
    }

    this.targetFile = file;
    try
    {
      // Opening the stream empties an existing file at once, before any byte is downloaded.
      this.output = new BufferedOutputStream(new FileOutputStream(this.targetFile));
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this.owner.getRootPane(), String.format("Could not open file for writing.\n\nDetails:  %s", e.getMessage()));

      this.owner.complete = true;
      this.owner.state = 0;
      return;
    }

    this.owner.progressBar.setMinimum(0);
    this.owner.progressBar.setStringPainted(true);
    this.owner.pathField.setEditable(false);
    this.owner.browseButton.setEnabled(false);

    Thread thread = new Thread(this);
    thread.start();
  }

  @Override
  public void run()
  {
    BufferedInputStream input = null;
    int b = 0;
    int pos = 0;
    try
    {
      this.owner.progressBar.setString("Attempting connection...");

      this.sourceUrl = new URL(this.url);
      this.connection = this.sourceUrl.openConnection();
      this.connection.connect();

      int fileLength = this.connection.getContentLength();
      // A server that gives no content length (-1) is handled as a download error.
      if (fileLength < 0) {
        throw new IOException();
      }

      this.owner.progressBar.setMaximum(fileLength);
      this.owner.progressBar.setString(null);

      // An abort confirmed while connecting (state 3) stands.
      if (this.owner.state != 3) {
        this.owner.state = 2;
      }
      this.owner.downloadButton.setText("Abort download");

      input = new BufferedInputStream(this.connection.getInputStream());

      // Copies one byte at a time and checks for an abort (state 3) before each write; the
      // progress value trails the bytes written by one.
      while (((b = input.read()) != -1) && (this.owner.state != 3)) {
        this.output.write(b);
        this.owner.progressBar.setValue(pos++);
      }

      if (this.owner.state != 3) {
        this.owner.state = 5;
        this.owner.progressBar.setString("Download complete");
      }

      this.owner.downloadButton.setText("Close");
    }
    catch (MalformedURLException e)
    {
      this.owner.state = 4;
    } catch (IOException e) {
      this.owner.state = 4;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        if (this.output != null)
          this.output.close();
      }
      catch (IOException e)
      {
        // The last bytes may not have reached the file, so a finished copy becomes an error.
        if (this.owner.state == 5) {
          this.owner.state = 4;
        }
      }
      finally {
        // Any outcome other than a finished copy deletes the target file and sets complete; after
        // a finished copy complete keeps the false value set in startDownload.
        if (this.owner.state != 5) {
          this.owner.complete = true;
          this.targetFile.delete();
        }

        if (this.owner.state == 4) {
          this.owner.progressBar.setString("Download error");
          JOptionPane.showMessageDialog(this.owner.getRootPane(), String.format("An error occurred while downloading the file. Try again later.\n\nAlternatively you can manually download the source file from %s", this.owner.baseUrl));

          this.owner.dispose();
        }

        if (this.owner.state == 3) {
          this.owner.dispose();
        }

        // State ends at 5 and sourceName at the target path in every outcome, including errors and
        // aborts.
        this.owner.state = 5;
        this.owner.sourceName = this.targetFile.getAbsolutePath();
      }
    }
  }
}
