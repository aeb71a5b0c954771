/*
 * Builds a popup that shows one certificate and offers trust, distrust or delete actions.
 * showDetail lays out a close button, a title and a text area filled from buildCertificateInfo
 * plus the add time, host name and public key, then calls buildButtons and shows the panel on the
 * main view. Each action runs on the client task runner through an UpgradeTaskCallback and toasts
 * the outcome. On error code 0 it runs onSuccess and closes the popup 1200 ms later through
 * scheduleClose. The panel field is set by showDetail and read by buildButtons, the close button
 * and dismissView, so showDetail must run before any of them.
 */
package unnamed;

/**
 * Shows one certificate's details in a dialog panel, with buttons that depend on the certificate
 * type.
 */
public class CertificateDetailPresenter {
   /**
    * Supplies the view factory through getConfig and the app context that holds the main view and
    * the client task runner.
    */
   public final ViewContext context;
   /**
    * May be null; every success path checks it before running it.
    */
   public final Runnable onSuccess;
   /**
    * The certificate whose fields are shown and which the trust, distrust and delete tasks pass to
    * the item indexer.
    */
   public final CertificateInfo certificate;
   /**
    * Null until showDetail runs. Each showDetail call replaces it, so dismissView and the close
    * button act on the most recent panel.
    */
   public PanelBuilder panel;

   /**
    * Only stores the arguments; nothing is built or shown until showDetail is called.
    */
   public CertificateDetailPresenter(ViewContext context, CertificateInfo certificate, Runnable onSuccess) {
      this.context = context;
      this.certificate = certificate;
      this.onSuccess = onSuccess;
   }

   public void showDetail() {
      // The same factory supplies every view, size and margin below, and the clipboard listener
      // captures it to get its context.
      ViewFactory factory = this.context.getConfig();
      this.panel = factory.createPanel();
      this.panel.setBackground(Color.WHITE);
      SelectableView closeButton = ConfirmDialogView2.createCloseButton(factory);
      closeButton.setClickListener(new ClickListener3() {
         @Override
         public void onClick(View2 view) {
            // Closes the panel that showDetail created, the same one dismissView closes.
            CertificateDetailPresenter.this.context.getContext().getMainView().closePopup((View2) CertificateDetailPresenter.this.panel);
         }
      });
      View2 closeView = closeButton.getView();
      LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(factory);
      closeParams.setMarginsFrom(factory, 0, 15, 15, 0);
      this.panel.insertChild(closeView, closeParams);
      ControllerView titleLabel = factory.createLabel("证书详细信息", factory.getTextColor(), 20);
      LayoutParams titleParams = new LayoutParams(49);
      titleParams.setMarginsFrom(factory, 0, 10, 0, 0);
      this.panel.insertChild(titleLabel, titleParams);
      final ControllerView textLabel = factory.createMultiLineLabel(1024);
      LayoutHolder containerView = factory.createPanel();
      // The text sits inside its own container panel with a separate background. The container is
      // inserted into panel before the label is inserted into the container.
      LayoutParams containerParams = new LayoutParams(-1, -1);
      containerParams.setMarginsFrom(factory, 20, 50, 20, 80);
      this.panel.insertChild(containerView, containerParams);
      containerView.setBackground(new Color(150929408, true));
      LayoutParams textParams = new LayoutParams(-1, -1);
      textParams.setMarginsFrom(factory, 5, 5, 5, 5);
      containerView.insertChild(textLabel, textParams);
      // The clipboard copy uses info alone, so the add time, host name and public key shown below
      // are not copied.
      final String info = this.buildCertificateInfo();
      // Logs only the info part, not the add time, host name or public key.
      AppLog.infoFormat("CertificateDetailView", "info=%s", info);
      // The public key bytes are rendered by NumericUtils.bytesToHexWithComma, and the add time is
      // formatted by Clock.format.
      textLabel.setText(info + "\n添加时间：" + Clock.format(this.certificate.getAddTime()) + "\n请求域名：" + this.certificate.getHostName() + "\n\n公钥：\n" + NumericUtils.bytesToHexWithComma(this.certificate.getPublicKey()));
      textLabel.setMaxLines(1);
      // Tapping the details copies them to the clipboard.
      textLabel.setClickListener(new ClickListener3() {
         @Override
         public void onClick(View2 view) {
            // Uses the info string captured when showDetail ran, so later changes to the
            // certificate are not reflected in what is copied.
            AndroidWrapTool.copyToClipboard(factory.getContext(), info);
         }
      });
      // buildButtons inserts into this.panel, so it must run after the panel is created above.
      this.buildButtons(factory);
      // The panel is shown only after every child, buttons included, has been inserted; the 680 by
      // 700 size is given in dp and converted to pixels.
      this.context.getContext().getMainView().showPanel(this.panel, factory.dpToPx(680), factory.dpToPx(700));
   }

   /**
    * Closes the panel 1200 ms later instead of at once.
    */
   public final void scheduleClose() {
      // The delayed task reads panel when it runs, not when it is posted, so it closes whatever
      // panel the field holds at that moment.
      TaskDispatcher.postToHandlerWithId(1200L, new SafeRunnable3() {
         @Override
         public void execute() {
            CertificateDetailPresenter.this.dismissView();
         }
      });
   }

   /**
    * Used by the trust button, which appears only for types 5 and 6. Type 5 calls trust, and type
    * 6 calls distrust with true, while the distrust button passes false.
    */
   public final void trustCertificate() {
      // The attempt argument is not used; the value doTask returns decides whether the runner gets
      // an error code back.
      this.context.getContext().getClientTask().runTask(new UpgradeTaskCallback() {
         @Override
         public int doTask(ElementFactory elementFactory, int attempt) {
            int errorCode;
            if (CertificateDetailPresenter.this.certificate.getType() == 5) {
               errorCode = elementFactory.getItemIndexer().indexOf(CertificateDetailPresenter.this.certificate, true);
            } else {
               errorCode = elementFactory.getItemIndexer().lastIndexOf(CertificateDetailPresenter.this.certificate, true);
            }

            // An error code that shouldAbort accepts goes back to the task runner with no toast.
            // Every other outcome shows a toast and returns 0.
            if (elementFactory.isSupportedCode(errorCode)) {
               return errorCode;
            } else {
               if (errorCode != 0) {
                  CertificateDetailPresenter.this.showToast5("信任证书失败，" + ErrorMessages.getErrorMessage(errorCode));
               } else {
                  CertificateDetailPresenter.this.showToast5("信任证书成功");
                  // onSuccess runs only on error code 0, and it runs before the close is
                  // scheduled.
                  if (CertificateDetailPresenter.this.onSuccess != null) {
                     CertificateDetailPresenter.this.onSuccess.run();
                  }

                  CertificateDetailPresenter.this.scheduleClose();
               }

               return 0;
            }
         }

         // Cancelling does nothing here: no toast, no onSuccess call and no close.
         @Override
         public void onCancelUpgradePermission(int attempt) {
         }
      });
   }

   /**
    * Deletion runs only when the user accepts. The callback returns true for both answers.
    */
   public final void confirmDelete() {
      this.context.getContext().getMainView().showConfirm("提示", "删除该证书可能导致无法访问云端而离线，是否确认删除该证书？", new ClickCallback() {
         @Override
         public boolean onClicked(boolean accept) {
            if (accept) {
               CertificateDetailPresenter.this.deleteCertificate(CertificateDetailPresenter.this.certificate);
            }

            return true;
         }
      });
   }

   /**
    * Follows the same flow as confirmDelete but shows a distrust warning. Only an accepting answer
    * calls distrustCertificate with this presenter's certificate, and the callback returns true
    * either way.
    */
   public final void confirmDistrust() {
      this.context.getContext().getMainView().showConfirm("提示", "不信任该证书可能导致无法访问云端而离线，是否确认不信任该证书？", new ClickCallback() {
         @Override
         public boolean onClicked(boolean accept) {
            if (accept) {
               CertificateDetailPresenter.this.distrustCertificate(CertificateDetailPresenter.this.certificate);
            }

            return true;
         }
      });
   }

   /**
    * Calls lastIndexOf with false, where trustCertificate passes true for type 6. Codes that
    * isSupportedCode accepts go back to the runner with no toast. A code of 0 shows a success
    * toast, runs onSuccess and schedules the close. Any other code shows a failure toast with its
    * ErrorMessages text, and the method returns 0.
    */
   public final void distrustCertificate(final CertificateInfo certificate) {
      this.context.getContext().getClientTask().runTask(new UpgradeTaskCallback() {
         @Override
         public int doTask(ElementFactory elementFactory, int attempt) {
            int errorCode = elementFactory.getItemIndexer().lastIndexOf(certificate, false);
            if (elementFactory.isSupportedCode(errorCode)) {
               return errorCode;
            } else {
               if (errorCode != 0) {
                  CertificateDetailPresenter.this.showToast5("不信任证书失败，" + ErrorMessages.getErrorMessage(errorCode));
               } else {
                  CertificateDetailPresenter.this.showToast5("不信任证书成功");
                  if (CertificateDetailPresenter.this.onSuccess != null) {
                     CertificateDetailPresenter.this.onSuccess.run();
                  }

                  CertificateDetailPresenter.this.scheduleClose();
               }

               return 0;
            }
         }

         // As in the trust task, a cancel leaves the popup open and shows no message.
         @Override
         public void onCancelUpgradePermission(int attempt) {
         }
      });
   }

   /**
    * Called from the delayed task of scheduleClose; it needs showDetail to have set panel first.
    */
   public final void dismissView() {
      this.context.getContext().getMainView().closePopup((View2) this.panel);
   }

   /**
    * Every success and failure message from the three tasks reaches the main view's toast through
    * this method.
    */
   public final void showToast5(String msg) {
      this.context.getContext().getMainView().showToast(msg);
   }

   /**
    * Type 5 gets only a trust button, type 6 gets delete and trust, and every other type gets
    * delete and distrust.
    */
   public final void buildButtons(ViewFactory factory) {
      TextStyle textStyle = factory.createTextStyle(20);
      PanelBuilder buttonContainer = factory.createContainer();
      // All buttons share one 120 by 50 dp size and the same margin values.
      int buttonWidth = factory.dpToPx(120);
      int buttonHeight = factory.dpToPx(50);
      if (this.certificate.getType() != 5) {
         View2 deleteButton = ConfirmDialogView2.createButton(factory, "/img/pay_no.png", "删除证书", textStyle, factory.getTextColor());
         LayoutParams deleteParams = new LayoutParams(buttonWidth, buttonHeight);
         deleteParams.setMarginsFrom(factory, 20, 0, 20, 0);
         buttonContainer.insertChild(deleteButton, deleteParams);
         deleteButton.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
               CertificateDetailPresenter.this.confirmDelete();
            }
         });
      }

      // This condition also chooses the else branch, so exactly one of the distrust and trust
      // buttons is always added.
      if (this.certificate.getType() != 5 && this.certificate.getType() != 6) {
         View2 distrustButton = ConfirmDialogView2.createButton(factory, "/img/pay_no.png", "不信任证书", textStyle, factory.getTextColor());
         LayoutParams distrustParams = new LayoutParams(buttonWidth, buttonHeight);
         distrustParams.setMarginsFrom(factory, 20, 0, 20, 0);
         buttonContainer.insertChild(distrustButton, distrustParams);
         distrustButton.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
               CertificateDetailPresenter.this.confirmDistrust();
            }
         });
      } else {
         // Unlike the other buttons, the trust button uses the yes image and white text, and it
         // calls trustCertificate at once without a confirm dialog.
         View2 trustButton = ConfirmDialogView2.createButton(factory, "/img/pay_yes.png", "信任证书", textStyle, Color.WHITE);
         LayoutParams trustParams = new LayoutParams(buttonWidth, buttonHeight);
         trustParams.setMarginsFrom(factory, 20, 0, 20, 0);
         buttonContainer.insertChild(trustButton, trustParams);
         trustButton.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
               CertificateDetailPresenter.this.trustCertificate();
            }
         });
      }

      // The button row is inserted last, after the title and the text container.
      LayoutParams containerParams = new LayoutParams(81);
      containerParams.setMarginsFrom(factory, 0, 0, 0, 10);
      this.panel.insertChild(buttonContainer, containerParams);
   }

   /**
    * Deletion calls indexOf with the certificate alone, unlike the two-argument calls used for
    * trust and distrust. The outcome handling is the same as in distrustCertificate.
    */
   public final void deleteCertificate(final CertificateInfo certificate) {
      this.context.getContext().getClientTask().runTask(new UpgradeTaskCallback() {
         @Override
         public int doTask(ElementFactory elementFactory, int attempt) {
            int errorCode = elementFactory.getItemIndexer().indexOf(certificate);
            if (elementFactory.isSupportedCode(errorCode)) {
               return errorCode;
            } else {
               if (errorCode != 0) {
                  CertificateDetailPresenter.this.showToast5("删除证书失败，" + ErrorMessages.getErrorMessage(errorCode));
               } else {
                  CertificateDetailPresenter.this.showToast5("删除证书成功");
                  if (CertificateDetailPresenter.this.onSuccess != null) {
                     CertificateDetailPresenter.this.onSuccess.run();
                  }

                  CertificateDetailPresenter.this.scheduleClose();
               }

               return 0;
            }
         }

         @Override
         public void onCancelUpgradePermission(int attempt) {
         }
      });
   }

   /**
    * The hash code is masked to its unsigned 32 bits before hex conversion. For example, -1
    * becomes "ffffffff", shown as "ffff-ffff".
    */
   public final String buildCertificateInfo() {
      // 2048 is only the starting capacity; the builder grows if the text is longer.
      StringBuilder info = new StringBuilder(2048);
      // The validity line joins the start and end times, each formatted by Clock.format, with two
      // spaces, a dash and two spaces.
      info.append("主题：\n").append(this.certificate.getSubject()).append("\n\n发行方：\n").append(this.certificate.getIssuer()).append("\n\n有效期：").append(Clock.format(this.certificate.getStartTime())).append("  -  ").append(Clock.format(this.certificate.getEndTime())).append("\n\n序列号：\n");
      // A null or empty serial number leaves its label with nothing after it. Otherwise the serial
      // appears in groups of four joined by '-'.
      this.appendWrapped(info, this.certificate.getSerialNumber(), 4);
      info.append("\n\n加密算法：").append(this.certificate.getSigAlgName()).append("\n版本号：").append(this.certificate.getVersion()).append("\n哈希码：");
      // Widening the int to long sign-extends it, so without the mask a negative hash would print
      // as sixteen hex digits instead of eight.
      this.appendWrapped(info, Long.toHexString((long)this.certificate.hashCode() & 4294967295L), 4);
      return info.toString();
   }

   // Appends the text in chunks of chunkSize characters separated by '-'.
   public final void appendWrapped(StringBuilder sb, String text, int chunkSize) {
      // Null or empty text appends nothing. chunkSize must be positive, or the loop never
      // advances.
      if (!TextUtils2.isNullOrEmpty(text)) {
         int length = text.length();
         // Text shorter than one chunk is appended without a separator. Example: "abcdefghij" with
         // 4 gives "abcd-efgh-ij".
         if (length < chunkSize) {
            sb.append(text);
         } else {
            // For "abcd" with 4, the length is not below chunkSize, so the loop runs once and
            // appends "abcd" with no separator.
            for(int index = 0; index < length; index += chunkSize) {
               // The separator goes only between chunks, never before the first chunk or after the
               // last.
               if (index > 0) {
                  sb.append('-');
               }

               // Math.min clips the last chunk. For length 10 and chunkSize 4, index 8 appends
               // characters 8 and 9.
               sb.append(text, index, Math.min(index + chunkSize, length));
            }

         }
      }
   }
}
