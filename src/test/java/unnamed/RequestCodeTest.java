package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The codes of requests and texts: each drawn character is one of 0-9, A-Z and a-z. */
public class RequestCodeTest {

    @Test
    public void generatedCodesHoldOnlyDigitsAndLetters() {
        ActivationState session = new ActivationState(new AppController());
        for (int i = 0; i < 300; i++) {
            String code = session.generateCode();
            assertTrue(code, code.matches("[0-9]{16}[0-9A-Za-z]{16}"));
            String key = Utils.randomString(16, "rid");
            assertTrue(key, key.matches("RID[0-9A-Za-z]{16}"));
        }
    }
}
