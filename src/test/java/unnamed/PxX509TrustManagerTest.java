package unnamed;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.GregorianCalendar;

import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PxX509TrustManagerTest {

    // Root (2020-2119), Inter issued by Root (2020-2021), a server certificate issued by Inter
    // (2020-2120) and the same key issued by Root from 2030 to 2039
    static final String ROOT = "MIIBRzCB76ADAgECAgkAkp5e2U93X14wCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEUm9vdDAgFw0yMDAxMDExNzQ5MDNaGA8yMTE5MTIwODE3NDkwM1owDzENMAsGA1UEAxMEUm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABCc6a+hRvKp0wG8dov8EhWNWmY6ZiXZeM8wzayfWOmEH7nNS9YBnuLu8Mz7aoJAb/ZWS9Pcig/kCdt1EZoYDBVOjMjAwMB0GA1UdDgQWBBTDRKzDmc9t3Xtqf4FeZfqcuMB4WTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIG2l+Y0Y3Ub/rFEigervbS9AhmqVygL9h1CiQJ3yxydyAiBlR6BA1dB9RIEZx7Mkpvphi0OK1eCB9pC4n4L3V5e/Ew==";
    static final String INTER = "MIIBaTCCAQ6gAwIBAgIIa/auYvdS4/IwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEUm9vdDAeFw0yMDAxMDExNzQ5MDVaFw0yMTAxMDExNzQ5MDVaMBAxDjAMBgNVBAMTBUludGVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEZhHJvdKLwJz2/luSFzl4AbirstbKDsPsm+s5yq5cz9T06vErOPgZrJ9h7hGmkBqkjfd5HUUVm1TRbALLnocohqNTMFEwHQYDVR0OBBYEFCHHHRcRfVlf8HLDyeFXTlbXHxLjMA8GA1UdEwEB/wQFMAMBAf8wHwYDVR0jBBgwFoAUw0Ssw5nPbd17an+BXmX6nLjAeFkwCgYIKoZIzj0EAwIDSQAwRgIhAPDM6UPlQt+E032Qb7RTNbuGulWZ2LQTsiJtP875AAftAiEAp0tk7K7pn6G2lYQIIOM99fGLrNpBimMRxlZh1IDp0Bo=";
    static final String SERVER = "MIIBXzCCAQagAwIBAgIJAPdHTKBcJZvdMAoGCCqGSM49BAMCMBAxDjAMBgNVBAMTBUludGVyMCAXDTIwMDYwMTE3NDkwNloYDzIxMjAwNTA4MTc0OTA2WjAVMRMwEQYDVQQDEwp0aWxsLmxvY2FsMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE8sZgrcP57x8qHo/DBtMUT0AbftgrrxH5sfQklSi+L1ZaDege0tXVxwfCJtVVRnylcqgjjny9rLdUj6HJ9Ms9gaNCMEAwHQYDVR0OBBYEFJD6+Hovbn5H+iDoiuEAKMTS0agbMB8GA1UdIwQYMBaAFCHHHRcRfVlf8HLDyeFXTlbXHxLjMAoGCCqGSM49BAMCA0cAMEQCIHIPnJVGVRLkAZRFyJNeoasai/3KqQzH70FL1QUcXF93AiBJ1lBeRZCRwXX4jrBOZhnegcpjkMb9G7178+tEBdUqQQ==";
    static final String SERVER_2030 = "MIIBXTCCAQOgAwIBAgIJAIVnstN11mcSMAoGCCqGSM49BAMCMA8xDTALBgNVBAMTBFJvb3QwHhcNMzAwMTAxMTc0OTA2WhcNMzkxMjMwMTc0OTA2WjAVMRMwEQYDVQQDEwp0aWxsLmxvY2FsMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE8sZgrcP57x8qHo/DBtMUT0AbftgrrxH5sfQklSi+L1ZaDege0tXVxwfCJtVVRnylcqgjjny9rLdUj6HJ9Ms9gaNCMEAwHQYDVR0OBBYEFJD6+Hovbn5H+iDoiuEAKMTS0agbMB8GA1UdIwQYMBaAFMNErMOZz23de2p/gV5l+py4wHhZMAoGCCqGSM49BAMCA0gAMEUCIQDN5B99neAstQFE4RBaSWjaL/C5Q/ezL78i/cFej7Dd0QIgO5lowxsdu+xsvBxhKCQBbiFn0q2HF483EZbmkwVAJOA=";

    final PxX509TrustManager trustManager = new PxX509TrustManager(null);

    static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    @Before
    public void trustRoot() throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("root", cert(ROOT));
        trustManager.trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManager.trustManagerFactory.init(store);
    }

    @After
    public void backToTheTillClock() {
        Clock.setServerTime(System.currentTimeMillis());
    }

    @Test
    public void aCertificateValidAtNetworkTimeIsTakenWhenTheTillClockIsBehind() throws Exception {
        Clock.setServerTime(new GregorianCalendar(2035, 0, 1).getTimeInMillis());
        trustManager.checkServerTrusted(new X509Certificate[] { cert(SERVER_2030) }, "ECDHE_ECDSA");
    }

    @Test
    public void aChainWithAnExpiredIssuerIsRefusedAtNetworkTime() throws Exception {
        Clock.setServerTime(System.currentTimeMillis());
        try {
            trustManager.checkServerTrusted(new X509Certificate[] { cert(SERVER), cert(INTER) }, "ECDHE_ECDSA");
            fail("the issuer expired in 2021");
        } catch (CertificateException expected) {
        }
    }
}
