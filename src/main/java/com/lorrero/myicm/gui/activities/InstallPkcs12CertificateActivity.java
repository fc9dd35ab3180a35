/*
 * Receives a PKCS12 file through an ACTION_VIEW intent, shows the details of its first private-key
 * certificate and installs it into the SSL context on request. onCreate reads the file bytes into
 * certificateData and tries loadCertificate with the current password, which is empty unless
 * restored from saved state. A null result means that password did not unlock the store, so the
 * registered password dialog is shown. onPasswordEntered retries with the typed password and keeps
 * it only on success, so onInstallClicked later hands the same bytes and password to
 * installPkcs12. Errors, cancellation and installation all end the activity with a toast and
 * finish.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.AbstractDialog;
import com.lorrero.myic.opentouch.dialogs.AskPasswordDialog;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.ssl.util.SSLUtil;
import com.google.android.gms.common.util.IOUtils;

import app.logging.LoggerHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Activity to offer to install a PKCS12 (.p12) certificate file.
 */
public class InstallPkcs12CertificateActivity extends AbstractMyICActivity
{
   private static final String LOG_TAG = "InstallPkcs12CertificateActivity";

   private static final String PASSWORD_KEY = "certificatePassworf";

   private static final String CERTIFICATE_DATA_KEY = "certificateData";

   /**
    * Cap checked by readStream: 10485760 bytes; a stream of exactly that length is accepted, and
    * one byte more throws.
    */
   private static final int MAX_FILE_SIZE = 10 * 1024 * 1024; // 10MB

   /**
    * Id under which initBeforeCreate registers the password dialog builder and onCreate later
    * shows it.
    */
   private static final int DIALOG_PASSWORD = 1;

   private TextView /** Issued to */ issuedToView;

   private TextView /** Issued by */ issuedByView;

   private TextView /** Issued on */ issuedOnView;

   private TextView /** Expires on */ expiresOnView;

   /**
    * Starts empty so the first load attempt in onCreate uses an empty password; it is replaced
    * only by a password that opened the store, and it is saved across recreation.
    */
   private String password = "";

   /**
    * Raw file bytes, filled by readStream in onCreate or restored from saved state;
    * loadCertificate and onInstallClicked both parse this same array.
    */
   private byte[] certificateData = null;

   /** On password entered action. */
   private void onPasswordEntered(DialogInterface dialog, int which)
   {
      dialog.dismiss();
      final AskPasswordDialog passwordDialog = (AskPasswordDialog) dialog;
      final String enteredPassword = passwordDialog.getPassword();

      try
      {
         X509Certificate cert = loadCertificate(enteredPassword);
         // A null result only comes from the UnrecoverableKeyException path in loadCertificate,
         // meaning the typed password did not unlock the store; there is no second prompt, and the
         // activity closes.
         if (cert == null)
         {
            // invalid password
            showMessageResource(R.string.certificatepicker_wrong_password);
            finish();
            return;
         }

         // Kept only after the store opened, so installPkcs12 receives the password known to work.
         password = enteredPassword;

         showCertificate(cert);
      }
      catch (Exception e)
      {
         showMessage("Error during processing certificate: " + e.getMessage());
         finish();
      }
   }

   /** On password cancelled action. */
   private void onPasswordCancelled(DialogInterface dialog, int which)
   {
      dialog.dismiss();
      showMessageResource(R.string.certificatepicker_install_canceled);
      finish();
   }

   /** On install action. */
   private void onInstallClicked(View v)
   {
      try
      {
         final ByteArrayInputStream inputStream = new ByteArrayInputStream(certificateData);
         // Installs from the kept bytes with the password that loaded them; any failure is shown
         // as a toast with the exception message.
         SSLUtil.getContext().installPkcs12(inputStream, password);
         showMessageResource(R.string.certificatepicker_install_done);
      }
      catch (Exception e)
      {
         showMessage(e.getMessage());
      }

      // Runs after both success and failure, so installation is attempted once per launch.
      finish();
   }

   /** On cancel action. */
   private void onCancelClicked(View v)
   {
      showMessageResource(R.string.certificatepicker_install_canceled);
      finish();
   }

   /** Reads from InputStream. */
   private byte[] readStream(InputStream is) throws IOException
   {
      final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      final byte[] buffer = new byte[1024];
      int bytesRead;
      int bytesReadTotal = 0;
      // The size check follows each write, so at most one 1024-byte buffer beyond the limit is
      // copied before the exception.
      while ((bytesRead = is.read(buffer)) != -1)
      {
         byteStream.write(buffer, 0, bytesRead);
         bytesReadTotal += bytesRead;
         if (bytesReadTotal > MAX_FILE_SIZE)
         {
            throw new IOException("Data file exceeded maximum size of " + MAX_FILE_SIZE + " bytes.");
         }
      }
      return byteStream.toByteArray();
   }

   /** Builds the dialog. */
   private Dialog buildPasswordDialog()
   {
      AbstractDialog dialog = new AskPasswordDialog(this, R.string.certificate_accept_title, R.string.certificatepicker_ask_passwd_message);
      // Both buttons route to methods that dismiss the dialog and then either load the certificate
      // or finish.
      dialog.setPositiveButtonListener((d, w) -> onPasswordEntered(d, w));
      dialog.setNegativeButtonListener((d, w) -> onPasswordCancelled(d, w));
      return dialog;
   }

   /** Loads certificate from bytes; returns null if the key store could not be read with the given password. */
   private X509Certificate loadCertificate(String keyPassword) throws Exception
   {
      final KeyStore pkcs12;
      try
      {
         pkcs12 = KeyStore.getInstance("PKCS12");
      }
      catch (KeyStoreException e)
      {
         throw e;
      }

      ByteArrayInputStream byteStream = null;
      try
      {
         byteStream = new ByteArrayInputStream(certificateData);
         // A wrong password surfaces as an IOException whose cause is UnrecoverableKeyException;
         // the catch below turns that case into null.
         pkcs12.load(byteStream, keyPassword.toCharArray());
         String alias = findKeyAlias(pkcs12);
         // An alias that StringUtils reports as empty, such as the null from findKeyAlias when the
         // store has no key entry, ends loading with an exception rather than a null.
         if (StringUtils.isEmpty(alias))
            throw new Exception("No private key or aliases");

         return (X509Certificate) pkcs12.getCertificate(alias);
      }
      catch (IOException ex)
      {
         // Only this cause counts as a wrong password; other IO failures, such as an unreadable
         // file, are rethrown to the callers' generic error handling.
         if (ex.getCause() instanceof UnrecoverableKeyException)
         {
            return null;
         }
         else
         {
            throw ex;
         }
      }
      finally
      {
         IOUtils.closeQuietly(byteStream);
      }
   }

   /** Shows the certificate details. */
   private void showCertificate(X509Certificate cert)
   {
      issuedToView.setText(cert.getSubjectDN().toString());
      issuedByView.setText(cert.getIssuerDN().toString());
      issuedOnView.setText(cert.getNotBefore().toString());
      expiresOnView.setText(cert.getNotAfter().toString());
   }

   /** Returns first alias that refers to the private key. */
   private String findKeyAlias(KeyStore pkcs12) throws KeyStoreException
   {
      // Entries are checked in the store's enumeration order and certificate-only entries are
      // skipped, so the displayed certificate belongs to the first key entry.
      for (final Enumeration<String> keyAliases = pkcs12.aliases(); keyAliases.hasMoreElements(); )
      {
         final String keyAlias = keyAliases.nextElement();
         if (pkcs12.isKeyEntry(keyAlias))
         {
            return keyAlias;
         }
      }

      return null;
   }

   @Override
   protected void initBeforeCreate()
   {
      LoggerHolder.getLogger().info(LOG_TAG, ">registerDialogBuilders");
      // Registered before creation so onCreate can show it by id; isCancelable returns false, so
      // the only way out of the prompt is its two buttons.
      registerDialog(DIALOG_PASSWORD, new IDialogBuilder()
      {
         @Override
         public Dialog createDialog(AlertDialog.Builder builder)
         {
            return buildPasswordDialog();
         }

         @Override
         public boolean isCancelable()
         {
            return false;
         }
      });
   }

   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);

      // Restored values matter because onCreate rereads the file afterwards: with a saved password
      // that already worked, loadCertificate succeeds and the prompt is not shown again.
      if (icicle != null)
      {
         password = icicle.getString(PASSWORD_KEY, "");
         certificateData = icicle.getByteArray(CERTIFICATE_DATA_KEY);
      }

      setContentView(R.layout.install_pkcs12_certificate_activity);
      setTitle(R.string.certificate_accept_title);

      issuedToView = (TextView) findViewById(R.id.issued_to);
      issuedByView = (TextView) findViewById(R.id.issued_by);
      issuedOnView = (TextView) findViewById(R.id.issued_on);
      expiresOnView = (TextView) findViewById(R.id.expires_on);

      final Button installButton = (Button) findViewById(R.id.okButton);
      installButton.setOnClickListener(v1 -> onInstallClicked(v1));

      final Button cancelButton = (Button) findViewById(R.id.cancelButton);
      cancelButton.setOnClickListener(v -> onCancelClicked(v));

      // add toolbar without Home (back) button
      Toolbar toolbar = findViewById(R.id.tool_bar);
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(false);

      // get file information
      final Intent intent = getIntent();
      // For any other action nothing is read, and the screen stays up with empty detail fields
      // until a button is pressed.
      if (Intent.ACTION_VIEW.equals(intent.getAction()))
      {
         final String mimeType = intent.getType();
         final Uri fileUri = intent.getData();

         // check if we're dealing with a PKCS12 file.
         if ("application/x-pkcs12".equals(mimeType))
         {
            InputStream istream = null;
            try
            {
               // read bytes from file
               istream = getContentResolver().openInputStream(fileUri);
               certificateData = readStream(istream);

               LoggerHolder.getLogger().debug(LOG_TAG, "read bytes count: " + certificateData.length);

               // try to load certificate
               // and prompt user for password if needed
               X509Certificate cert = loadCertificate(password);
               // Null here means the empty or restored password failed, so the user is asked for
               // one; a file that opens with it is shown directly.
               if (cert == null)
               {
                  LoggerHolder.getLogger().info(LOG_TAG, "certificate is encrypted, asking password");
                  showRegisteredDialog(DIALOG_PASSWORD);
               }
               else
               {
                  showCertificate(cert);
               }
            }
            catch (IOException e)
            {
               LoggerHolder.getLogger().error(LOG_TAG, "Failed to read certificate: " + e);
               showMessage("Failed to read certificate: " + e.getMessage());
               finish();
            }
            catch (Exception e)
            {
               showMessage("Unable to extract certificate: " + e.getMessage());
               finish();
            }
            finally
            {
               IOUtils.closeQuietly(istream);
            }
         }
         else
         {
            LoggerHolder.getLogger().error(LOG_TAG, "Invalid MIME type: " + mimeType);
            showMessage("Invalid MIME type: " + mimeType);
            finish();
         }
      }
   }

   @Override
   protected void onSaveInstanceState(@NonNull Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // Keeps the bytes and the accepted password so a recreated activity can skip the prompt.
      outState.putString(PASSWORD_KEY, password);
      outState.putByteArray(CERTIFICATE_DATA_KEY, certificateData);
   }

   void showMessageResource(int messageId)
   {
      Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
   }

   void showMessage(String message)
   {
      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
   }
}
