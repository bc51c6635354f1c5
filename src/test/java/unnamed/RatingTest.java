/*
 * Checks how a criteria record rates a profile, and that a profile and criteria written one after
 * the other read back as a match candidate. The helpers build each attribute kind directly. Choice
 * settings and any-of rules take lists of indices, and ranges are made by feeding readFrom the
 * three bytes it reads: type, lower bound, upper bound.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The rules a match rests on: each side's criteria against the other's profile. */
public class RatingTest {
    private static ChoiceSetting choice(int type, int... values) {
        ChoiceSetting attribute = new ChoiceSetting();
        attribute.type = (byte) type;
        for (int value : values) {
            attribute.values.addElement(Integer.valueOf(value));
        }
        return attribute;
    }

    private static AttributeMatchRule anyOf(int type, int... selected) {
        AttributeMatchRule rule = new AttributeMatchRule((byte) type);
        for (int value : selected) {
            rule.selected.addElement(Integer.valueOf(value));
        }
        return rule;
    }

    /**
     * Bounds pass through single signed bytes, so only values up to 127 come back unchanged.
     */
    private static RangeAttribute range(int type, int lower, int upper) throws Exception {
        RangeAttribute rule = new RangeAttribute();
        rule.readFrom(new DataInputStream(new ByteArrayInputStream(new byte[] {(byte) type, (byte) lower, (byte) upper})));
        return rule;
    }

    @Test
    public void criteriaRateTheMeanOfTheirRules() throws Exception {
        PersistentRecord criteria = new PersistentRecord();
        criteria.addAttribute(anyOf(2, 0, 1));
        criteria.addAttribute(range(3, 25, 40));
        criteria.addAttribute(anyOf(5, 1));
        Profile profile = new Profile();
        profile.addAttribute(choice(2, 1));
        profile.addAttribute(new TextSetting((byte) 3, "40"));
        profile.addAttribute(choice(5, 0, 1));
        // Gender 1 is among 0 and 1, age 40 sits on the upper bound, and looking-for 1 is among 0
        // and 1, so all three rules pass and the rating is 100.
        assertEquals("any of the genders, age bounds inclusive", 100, criteria.rateUser(profile));

        // The assertions expect a second type 3 setting to take the place of the first. With age
        // 41, two of three rules pass, and 200 / 3 truncates to 66.
        profile.addAttribute(new TextSetting((byte) 3, "41"));
        assertEquals("age above the range", 66, criteria.rateUser(profile));
        // Age 25 passes on the lower bound, but looking-for 0 lacks the wanted 1, so again two of
        // three rules pass.
        profile.addAttribute(new TextSetting((byte) 3, "25"));
        profile.addAttribute(choice(5, 0));
        assertEquals("looking for something else", 66, criteria.rateUser(profile));
        // With no gender setting the gender rule fails, leaving one of three, which is 33.
        // Criteria with no rules at all rate 0.
        profile.removeAttribute((byte) 2);
        assertEquals("no gender given", 33, criteria.rateUser(profile));
        assertEquals("no criteria", 0, new PersistentRecord().rateUser(profile));
    }

    @Test
    public void candidateReadsWhatTheUploadWrites() throws Exception {
        Profile profile = new Profile();
        profile.setNickname("bob");
        profile.addAttribute(choice(2, 1));
        profile.addAttribute(new TextSetting((byte) 3, "33"));
        PersistentRecord criteria = new PersistentRecord();
        criteria.addAttribute(anyOf(2, 0));
        criteria.addAttribute(range(3, 20, 35));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        assertTrue(profile.writeFields(out) && criteria.writeFields(out));

        // The candidate reads the profile first and the criteria after it, the same order in which
        // writeFields wrote them.
        MatchCandidate candidate = new MatchCandidate();
        assertTrue(candidate.readFields(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        assertEquals("bob", candidate.profile.getDescription());
        Profile her = new Profile();
        her.addAttribute(choice(2, 0));
        her.addAttribute(new TextSetting((byte) 3, "36"));
        // Her gender 0 meets bob's rule, but her age 36 is above 35, so one of two rules passes:
        // 50.
        assertEquals(50, candidate.criteria.rateUser(her));
        // A leading type byte of 9 reads back as null rather than as an attribute.
        assertEquals(null, AttributeFactory.readAttribute(new DataInputStream(new ByteArrayInputStream(new byte[] {9, 1}))));
    }
}
