package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown when the user asked to perform an operation which used an argument that is out
 * of the range of valid arguments.
 * <p>
 * Either bound of the range may be left unspecified, in which case that end of the range is
 * unbounded.
 * <p>
 * If both lower and upper bounds are unspecified, then this is valid, but a more descriptive
 * exception would likely be better (e.g., "must be numeric", or "must be non-empty string").
 * <p>
 * This class is immutable and thread-safe.
 */
public final class OperationArgumentOutOfRangeException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(
      OperationArgumentOutOfRangeException.class);
  private final String m_attributeName;
  private final String m_rangeMax;
  private final String m_rangeMin;
  private final String m_resourceId;

  /**
   * A builder for {@link com.vallalor.standard.microservices.status.service.OperationArgumentOutOfRangeException}.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    /**
     * Every builder field stays null until set with a non-empty value; null bounds mean an
     * unbounded end of the range.
     */
    private String m_attributeName;
    private String m_rangeMax;
    private String m_rangeMin;
    private String m_resourceId;

    /**
     * Creates a default builder whose description is '{@code Caller asked to apply a value that is
     * not in the valid range}'.
     */
    public Builder() {
      withDescription("Caller asked to apply a value that is not in the valid range");
    }

    /**
     * Sets the specific argument that was in an invalid state.
     * <p>
     * Setting this is strongly recommended because client applications may be able to perform some
     * automated/assisted resolution of the invalid attribute.
     *
     * @param attributeName distinct name of the argument in a non-ambiguous format
     * @return this builder
     */
    public Builder withAttributeName(String attributeName) {
      // Null or empty input is ignored, so it never clears an earlier value.
      if (attributeName != null && !attributeName.isEmpty()) {
        m_attributeName = attributeName;
      }
      return this;
    }

    /**
     * Sets the maximum valid value. Unspecified means the upper end of the range is unbounded.
     *
     * @param rangeMax max value for the range
     * @return this builder
     * @see #withRangeMin(String)
     */
    public Builder withRangeMax(String rangeMax) {
      // Null or empty input is ignored, so m_rangeMax stays null and the upper end stays
      // unbounded. Bounds are kept as strings and are never compared with each other or with the
      // value.
      if (rangeMax != null && !rangeMax.isEmpty()) {
        m_rangeMax = rangeMax;
      }
      return this;
    }

    /**
     * Sets the minimum valid value. Unspecified means the lower end of the range is unbounded.
     *
     * @param rangeMin min value for the range
     * @return this builder
     * @see #withRangeMax(String)
     */
    public Builder withRangeMin(String rangeMin) {
      // As with the maximum, null or empty input leaves the lower end unbounded.
      if (rangeMin != null && !rangeMin.isEmpty()) {
        m_rangeMin = rangeMin;
      }
      return this;
    }

    /**
     * Sets the resource that contains the invalid argument value.
     * <p>
     * Setting this is strongly recommended.
     *
     * @param resourceId identifier of the resource with the attribute in an invalid state
     * @return this builder
     */
    public Builder withResourceId(String resourceId) {
      if (resourceId != null && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return this;
    }

    @Override
    protected String buildMessage(String description) {
      StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append(description);
      messageBuilder.append(" for attribute ");
      messageBuilder.append(m_attributeName);
      messageBuilder.append(" of resource id ");
      messageBuilder.append(m_resourceId);
      // The range suffix depends on which bounds are set: with min 1 and max 10, ": value must be
      // between 1 and 10"; with min only, "greater than 1"; with max only, "less than 10"; with
      // neither, no suffix. A missing attribute or ID appears as "null".
      if (m_rangeMin != null) {
        messageBuilder.append(": value must be ");
        if (m_rangeMax != null) {
          messageBuilder.append("between ");
          messageBuilder.append(m_rangeMin);
          messageBuilder.append(" and ");
          messageBuilder.append(m_rangeMax);
        } else {
          messageBuilder.append("greater than ");
          messageBuilder.append(m_rangeMin);
        }
      } else if (m_rangeMax != null) {
        messageBuilder.append(": value must be less than ");
        messageBuilder.append(m_rangeMax);
      }
      return messageBuilder.toString();
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.OUT_OF_RANGE);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // Each key is written only when set, so a missing RANGE_MIN or RANGE_MAX key tells the
      // client that end is unbounded.
      Metadata trailers = super.toGrpcTrailers();
      if (m_attributeName != null && !m_attributeName.isEmpty()) {
        trailers.put(StatusAttributeKey.ATTRIBUTE_NAME, m_attributeName);
      }
      if (m_resourceId != null && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      if (m_rangeMin != null && !m_rangeMin.isEmpty()) {
        trailers.put(StatusAttributeKey.RANGE_MIN, m_rangeMin);
      }
      if (m_rangeMax != null && !m_rangeMax.isEmpty()) {
        trailers.put(StatusAttributeKey.RANGE_MAX, m_rangeMax);
      }
      return trailers;
    }

    @Override
    public OperationArgumentOutOfRangeException build() {
      return new OperationArgumentOutOfRangeException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default description; the attribute, ID and bounds are not
    // carried over.
    return new Builder();
  }

  /**
   * Constructs a new exception given a builder. The {@code RESOURCE_ID} trailing field is set to
   * the identifier of the resource whose attribute argument is being invalidated; the {@code
   * ATTRIBUTE_NAME} trailing field is set to the identifier of the attribute argument being
   * invalidated; the {@code RANGE_MAX} and {@code RANGE_MIN} trailing fields are set to the valid
   * range; and the re-hydrated exception, when thrown remotely, is constructed with an attached
   * description (i.e., "local message"), a cause, and an attached message including the
   * identifiers/bounds.
   * <p>
   * If the exception was built without the attribute name or a resource ID, then a warning is
   * logged. Nothing is logged when no range is specified.
   *
   * @param builder the builder to be used for constructing this exception
   */
  private OperationArgumentOutOfRangeException(Builder builder) {
    super(builder);

    // All four values are copied after super into final fields, so later changes to the builder do
    // not reach this exception.
    m_attributeName = builder.m_attributeName;
    m_rangeMax = builder.m_rangeMax;
    m_rangeMin = builder.m_rangeMin;
    m_resourceId = builder.m_resourceId;
    // Missing attribute name or resource ID is logged at warn. Missing bounds are never logged,
    // because an unbounded range is allowed.
    if (m_attributeName == null) {
      LOGGER.warn("OperationArgumentOutOfRangeException built without the attribute name");
    }
    if (m_resourceId == null) {
      LOGGER.warn("OperationArgumentOutOfRangeException built without a resource ID");
    }
  }

  /**
   * Gets the name of the invalid argument. May be null.
   *
   * @return the name of the invalid argument, or null if not provided
   */
  public String getAttributeName() {
    return m_attributeName;
  }

  /**
   * Gets the max valid value. Can be null, which means the upper end of the range is unbounded.
   *
   * @return the max valid value, or null if the upper end of the range is unbounded
   * @see #getRangeMin()
   */
  public String getRangeMax() {
    return m_rangeMax;
  }

  /**
   * Gets the min valid value. Can be null, which means the lower end of the range is unbounded.
   *
   * @return the min valid value, or null if the lower end of the range is unbounded
   * @see #getRangeMax()
   */
  public String getRangeMin() {
    return m_rangeMin;
  }

  /**
   * Gets the id of the resource whose attribute argument is in an invalid state. May be null.
   *
   * @return the id of the resource whose attribute is in an invalid state, or null if not provided
   */
  public String getResourceId() {
    return m_resourceId;
  }
}
