/*
 * Serves certificate sub-commands that arrive on a data channel. It dispatches by kind to confirm
 * a waiting certificate, count the waiting ones, set a certificate's state, delete one or list
 * them. Each handler first calls checkPermission with a level and an argument count, and on
 * refusal returns the context's line count without touching the store. Arguments are read from the
 * StringList in order: a Base64 certificate decoded at the context's version, then a boolean where
 * needed. The CertificateManager does the work, and the reply is a success code or 10008.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CertificateHandler extends SubCommandHandler {

    public final CertificateManager certStore;

    public CertificateHandler(CertificateManager certStore, ModuleRegistry context) {
        super("179", context);

        this.certStore = certStore;
    }

    public final int confirmCertificate(PrintContext2 context, DataChannel channel, StringList buff) {
        // Level 220 with two arguments; a refused request sends nothing from here and only returns
        // the line count.
        if (!checkPermission(context, channel, 220, buff, 2)) {
            return context.getLineCount();
        }

        // The StringList is read sequentially, so the certificate string must precede the accept
        // flag.
        CertificateInfo cert = CertificateInfo.PROTOTYPE.readBase64(buff.readString(), context.getVersion());
        boolean accept = buff.readBoolean();

        AppLog.infoFormat("CertificateHandler", "%s confirmWaitCertificate %s %s", context, accept, cert);

        boolean ret = certStore.confirmWaitCertificate(cert, accept);

        // Replies 12 when the store accepted the confirmation or rejection, otherwise 10008.
        return channel.sendMsg(ret ? 12 : 10008);
    }

    public final int getNeedConfirmCount(PrintContext2 context, DataChannel channel, StringList buff) {
        // A count-only request, checked at level 900 with no arguments expected.
        if (!checkPermission(context, channel, 900, buff, 0)) {
            return context.getLineCount();
        }

        int cnt = certStore.getWaitingCertificates().size();

        AppLog.infoFormat("CertificateHandler", "%s getNeedConfirmCertificateNum ret=%d", context, cnt);

        return channel.sendMsg(16, cnt);
    }

    public final int setCertificateState(PrintContext2 context, DataChannel channel, StringList buff) {
        if (!checkPermission(context, channel, 220, buff, 2)) {
            return context.getLineCount();
        }

        // The same argument layout as confirmCertificate: the certificate first, then the flag.
        CertificateInfo cert = CertificateInfo.PROTOTYPE.readBase64(buff.readString(), context.getVersion());
        boolean set = buff.readBoolean();

        AppLog.infoFormat("CertificateHandler", "%s setCertificateState %s %s", context, set, cert);

        boolean ret = certStore.setCertificateType(cert, set);

        // Replies 14 on success and 10008 when the store refused the change.
        return channel.sendMsg(ret ? 14 : 10008);
    }

    @Override
    public int del(PrintContext2 context, DataChannel channel, StringList buff) {
        if (!checkPermission(context, channel, 220, buff, 1)) {
            return context.getLineCount();
        }

        // Delete takes the certificate as its only argument.
        CertificateInfo cert = CertificateInfo.PROTOTYPE.readBase64(buff.readString(), context.getVersion());

        AppLog.infoFormat("CertificateHandler", "%s delCertificate %s", context, cert);

        boolean ret = certStore.removeCertificate(cert);

        // Replies 4 when the certificate was removed, otherwise 10008.
        return channel.sendMsg(ret ? 4 : 10008);
    }

    @Override
    public int list(PrintContext2 context, DataChannel channel, StringList buff) {
        if (!checkPermission(context, channel, 900, buff, 0)) {
            return context.getLineCount();
        }

        // Waiting certificates are placed before the stored ones, so pending entries head the
        // reply.
        List<CertificateInfo> list = new ArrayList<CertificateInfo>();
        list.addAll(certStore.getWaitingCertificates());
        list.addAll(certStore.getCertificates());

        AppLog.infoFormat("CertificateHandler", "%s listCertificate size=%d", context, list.size());

        // Written at the context's version, the same version used to decode incoming certificates.
        return channel.sendSaveableArray(8, list.toArray(new CertificateInfo[0]), context.getVersion());
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel buff, StringList sql, int kind) {
        // Only kinds 11, 15 and 13 are handled here; any other kind goes to the base subProcess.
        switch (kind) {
            case 11: {
                return confirmCertificate(context, buff, sql);
            }
            case 15: {
                return getNeedConfirmCount(context, buff, sql);
            }
            case 13: {
                return setCertificateState(context, buff, sql);
            }
            default: {
            }
        }

        return super.subProcess(context, buff, sql, kind);
    }


}
