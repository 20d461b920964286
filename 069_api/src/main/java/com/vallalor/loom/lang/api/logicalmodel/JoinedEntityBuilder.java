package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class JoinedEntityBuilder extends EntityBuilder<JoinedEntityBuilder> {
    Entity baseEntity;
    List<Join> joins = new ArrayList<>();
    List<List<String>> fieldsIntroduced = new ArrayList<>();
    boolean nullComparesEqual;

    public JoinedEntityBuilder(String name, Entity baseEntity) {
        this.name = name;
        this.baseEntity = baseEntity;
    }

    public JoinedEntityBuilder(JoinedEntity entity) {
        super(entity);
        this.baseEntity = entity.getBaseEntity();
        this.joins = new ArrayList<>(entity.getJoins());
        this.fieldsIntroduced = new ArrayList<>(entity.getFieldsIntroduced());
        this.nullComparesEqual = entity.getNullComparesEqual();
    }

    /** Adds a join and the names of the output fields it introduces. */
    public JoinedEntityBuilder addJoin(Join join, List<String> introduced) {
        joins.add(join);
        fieldsIntroduced.add(ImmutableList.copyOf(introduced));
        return this;
    }

    public JoinedEntityBuilder setBaseEntity(Entity baseEntity) {
        this.baseEntity = baseEntity;
        return this;
    }

    /** Replaces the joins one for one; the fields each introduces stay. */
    public JoinedEntityBuilder setJoins(List<Join> joins) {
        this.joins = new ArrayList<>(joins);
        return this;
    }

    public JoinedEntityBuilder setNullComparesEqual(boolean nullComparesEqual) {
        this.nullComparesEqual = nullComparesEqual;
        return this;
    }

    @Override
    public JoinedEntity build() {
        return new JoinedEntity(this);
    }
}
