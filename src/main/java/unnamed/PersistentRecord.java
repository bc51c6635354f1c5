package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

/**
 * Match criteria: one MatchRule per attribute type, rated against the attribute of the same type
 * in a profile.
 */
public class PersistentRecord extends AttributeSet
{
    /**
     * Shows the choices of a rule in a choice group.
     * @param type Type of the rule.
     * @param group Group to select the choices in.
     */
    public final void bindField(byte type, ChoiceGroup group)
    {
        TypedRecord rule = getAttribute(type);
        if (rule instanceof AttributeMatchRule)
        {
            ((AttributeMatchRule) rule).writeSelection(group);
        }
    }

    /**
     * Shows the bounds of a range rule in two text fields.
     * @param type Type of the rule.
     * @param lower Field for the lower bound.
     * @param upper Field for the upper bound.
     */
    public final void bindField(byte type, TextField lower, TextField upper)
    {
        TypedRecord rule = getAttribute(type);
        if (rule instanceof RangeAttribute)
        {
            ((RangeAttribute) rule).writeToFields(lower, upper);
        }
    }

    /**
     * Stores the choices selected in a choice group as a rule.
     * @param type Type of the rule.
     * @param group Group with the selected choices.
     */
    public final void storeField(byte type, ChoiceGroup group)
    {
        TypedRecord rule = getAttribute(type);
        // Anything that is not an AttributeMatchRule, including null, gets a new rule, so the cast
        // below always holds.
        if (!(rule instanceof AttributeMatchRule))
        {
            rule = new AttributeMatchRule(type);
            addAttribute(rule);
        }
        ((AttributeMatchRule) rule).readSelection(group);
    }

    /**
     * Stores the bounds given in two text fields as a range rule.
     * @param type Type of the rule.
     * @param lower Field with the lower bound.
     * @param upper Field with the upper bound.
     */
    public final void storeField(byte type, TextField lower, TextField upper)
    {
        TypedRecord rule = getAttribute(type);
        // Likewise, anything that is not a RangeAttribute is replaced, so the cast below always
        // holds.
        if (!(rule instanceof RangeAttribute))
        {
            rule = new RangeAttribute(type);
            addAttribute(rule);
        }
        ((RangeAttribute) rule).readFromFields(lower, upper);
    }

    /**
     * Rates a profile against these criteria.
     * @param profile Profile to rate.
     * @return Mean score of the rules, each rated against the profile's attribute of the same
     *         type, or 0 where the profile lacks it; MatchRule.MaxScore means every rule passed.
     */
    public final byte rateUser(AttributeSet profile)
    {
        // Sum of the rule scores; the mean is taken only after the loop.
        int total = 0;
        Enumeration rules = attributes.elements();
        while (rules.hasMoreElements())
        {
            // The cast assumes every stored attribute is a MatchRule; any other kind would throw
            // here.
            MatchRule rule = (MatchRule) rules.nextElement();
            TypedRecord value = profile.getAttribute(rule.type);
            // A missing attribute, or one that is not multi-valued, adds nothing but still counts
            // in the divisor, so it lowers the mean like a 0 score.
            if (value instanceof MultiValueAttribute)
            {
                total += rule.rate((MultiValueAttribute) value);
            }
        }

        // With no rules the loop adds nothing, and this guard keeps the division below from
        // dividing by zero.
        if (attributes.isEmpty())
        {
            return 0;
        }
        // Integer division rounds down: scores 100 and 51 over two rules give 75.
        return (byte) (total / attributes.size());
    }
}
