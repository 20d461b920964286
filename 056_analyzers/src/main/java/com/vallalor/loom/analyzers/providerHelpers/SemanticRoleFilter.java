package com.vallalor.loom.analyzers.providerHelpers;

import com.google.common.base.Preconditions;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;

/**
 * Semantic role filter: split the domain count provider into VALID/INVALID/ALL based on
 * labeling the values of the domain count provider
 *
 */
public class SemanticRoleFilter implements DomainCountFilter<Boolean>
{
    private final BinnedValueState binnedValueState;

    public SemanticRoleFilter(BinnedValueState binnedValueState)
    {
        this.binnedValueState = binnedValueState;
    }

    /**
     * Filtering is off when the state is null or ALL.
     */
    @Override
    public boolean isOn()
    {
        return binnedValueState != null && binnedValueState != BinnedValueState.ALL;
    }

    /**
     * Returns true for values to drop: false labels when keeping VALID, true labels when keeping
     * INVALID, and never under ALL. A null state throws IllegalArgumentException.
     */
    @Override
    public boolean test(Boolean value)
    {
        Preconditions.checkArgument(binnedValueState != null);

        if (binnedValueState == BinnedValueState.ALL)
        {
            return false;
        }
        if ((binnedValueState == BinnedValueState.VALID && !value) ||
            (binnedValueState == BinnedValueState.INVALID && value))
        {
            return true; // invalid
        }
        return false;
    }
}
